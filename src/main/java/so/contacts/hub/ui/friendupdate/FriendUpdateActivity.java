/*
 * Shows friend-update notifications that were matched to local contacts. Incoming notifications
 * are sorted into header counts and into per-contact groups that the list adapter renders, and the
 * user can save, clear or toggle contact matching. In forward mode with matching enabled, onCreate
 * calls showLoading. showLoading either posts a server request, or reads the local table, runs
 * loadUpdates and then populateList. loadUpdates must run before populateList, because
 * populateList reads the counters and collections that loadUpdates rebuilds. The adapter is given
 * the same contactIds list and infosByContact map, so onActivityResult and refreshSnsFlags change
 * those objects in place and then notify the adapter.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.bean.UserUpdateNotifyRequest;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;
import so.contacts.hub.service.sync.SyncScheduler;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.ProgressDialog;

public class FriendUpdateActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private TextView titleText;
    View contactHeaderView;
    View attrHeaderView;
    View headerBatchView;
    /**
     * Read from the "forward" intent extra in onCreate. It decides whether enabling matching
     * reloads the list or only refreshes the status panel.
     */
    private boolean forwardMode;
    private View loadingView;
    private ImageView statusImage;
    private ProgressBar progressBar;
    private TextView statusText;
    View bottomBar;
    View bottomSaveButton;
    View headerSaveButton;
    
    private Button matchButton;
    private ListView listView;
    ProgressDialog saveProgressDialog;

    /**
     * Holds only type 4 and type 5 entries whose contact was resolved. It drives the save-button
     * count and is the set marked as pushed in populateList.
     */
    List<UserUpdateNotifyInfo> notifyList;
    /**
     * Raw contact ids in first-seen order with no duplicates. These are the adapter's rows, and
     * each id keys a group in infosByContact.
     */
    List<Integer> contactIds;
    HashMap<Integer, ArrayList<UserUpdateNotifyInfo>> infosByContact;
    ArrayList<UserUpdateNotifyInfo> attrInfoList;
    ArrayList<UserUpdateNotifyInfo> contactInfoList;
    FriendUpdateAdapter adapter;
    /**
     * Counts only type 1 entries whose is_push is 0. contactInfoList keeps every resolved type 1
     * entry, pushed or not.
     */
    int contactCount;
    int attrUpdateCount;
    private int snsUpdateCount;
    private final int attrType = 2;
    private final int snsType = 3;
    private final int contactType = 4;
    
    /**
     * The stored update number capped at the total found by loadUpdates, worked out in
     * populateList.
     */
    private int remainingUpdateCount;

    ImageCache loadingAnimation;
    /**
     * Receives the delayed messages posted from onActivityResult for request code 12.
     */
    Handler handler = new FriendUpdateHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendupdate);
        forwardMode = getIntent().getBooleanExtra("forward", false);
        // Views must be bound before either branch below, because both write to the status
        // widgets.
        initViews();

        // Loads the list only when the activity was opened in forward mode and matching is on.
        // Otherwise the status panel explains the matching state.
        if (forwardMode && Config.getUser().isEnableContactMatch() == 1) {
            showLoading();
        } else {
            showMatchStatus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list only identifies which contact was viewed. Flags are then refreshed on
        // this activity's own entries for that contact, not on the returned objects.
        if (requestCode == 11) {
            if (data != null) {
                ArrayList<UserUpdateNotifyInfo> infos =
                        (ArrayList<UserUpdateNotifyInfo>) data
                                .getSerializableExtra(ConstantsParameter.FRIEND_UPDATE_LIST);
                if (infos != null && infos.size() > 0 && contactIds != null
                        && contactIds.size() > 0) {
                    // The first returned entry's raw contact id is used, so all entries in the
                    // returned list are expected to share one contact.
                    int id = infos.get(0).contact.getRaw_contact_id();
                    int index = contactIds.indexOf(id);
                    // A contact that is no longer in contactIds is ignored, so nothing is
                    // refreshed.
                    if (index >= 0) {
                        id = contactIds.get(index);
                        refreshSnsFlags(infosByContact.get(id));
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        // Safe here because contactIds is non-empty, which is also the case in
                        // which populateList created headerSaveButton.
                        updateSaveButtons();
                    }
                }
            }
        } else if (requestCode == 12) {
            if (data != null) {
                ArrayList<UserUpdateNotifyInfo> infos = 
                        (ArrayList<UserUpdateNotifyInfo>) data.getSerializableExtra(ConstantsParameter.FRIEND_UPDATE);
                // Extra value 0 maps to message 3 and 1 maps to message 4. Any other value leaves
                // what at its default of 0, and the returned list travels in obj.
                int forward = data.getIntExtra("forward", 0);
                Message msg = new Message();
                switch (forward) {
                    case 0:
                        msg.what = 3;
                        break;
                    case 1:
                        msg.what = 4;
                        break;
                }
                msg.obj = infos;
                // Posted with a 100 ms delay rather than handled inline.
                handler.sendMessageDelayed(msg, 100);
            }
        }
    }


    private void initViews() {
        // title
        findViewById(R.id.boss_page_actionbar_close).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.boss_page_title_text);
        titleText.setText(R.string.friend_update);

        loadingView = findViewById(R.id.friendupdate_status_loading);

        statusImage = (ImageView) findViewById(R.id.friendupdate_status_image);
        progressBar = (ProgressBar) findViewById(R.id.friendupdate_status_progressbar);
        statusText = (TextView) findViewById(R.id.friendupdate_status_text);

        matchButton = (Button) findViewById(R.id.friendupdate_status_button);
        matchButton.setOnClickListener(this);

        bottomBar = findViewById(R.id.friendupdate_bottom_bar);
        bottomBar.findViewById(R.id.friendupdate_left_button).setOnClickListener(this);
        bottomSaveButton = bottomBar.findViewById(R.id.friendupdate_right_button);
        bottomSaveButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.friendupdate_list);
        listView.setOnScrollListener(this);
        // Builds an image config with the given scale and size, and stores it in loadingAnimation.
        loadingAnimation = ImageConfigs.createAvatarConfig((Context) this, 0.1f, 180);
    }

    /**
     * Refreshes the status panel to match the user's contact-match setting. The button label
     * offers the opposite action.
     */
    final void showMatchStatus() {
        if (Config.getUser().isEnableContactMatch() != 1) {
            statusImage.setImageResource(R.drawable.loading_share_error);

            String statusMessage = this.getString(R.string.friendupdate_status_message);
            // In forward mode, a bold centered paragraph is placed before the normal message, and
            // the joined string is rendered as HTML.
            if (forwardMode) {
                String statusForwardMessage =
                        "<p style=\"text-align:center; display:block;\"><b>"
                                + this.getString(R.string.friendupdate_status_forward_message)
                                + "</b></p>";
                statusMessage = statusForwardMessage + statusMessage;
            }
            statusText.setText(Html.fromHtml(statusMessage));
            statusText.setBackgroundResource(0);
            statusText.setGravity((Gravity.CENTER_VERTICAL | Gravity.LEFT));
            
            matchButton.setText(R.string.friendupdate_start_match);
        } else {
            statusImage.setImageResource(R.drawable.loading_share_successful);
            statusText.setText(R.string.friendupdate_status_success_message);
            statusText.setBackgroundColor(getResources().getColor(R.color.friendupdate_background));
            statusText.setGravity(Gravity.CENTER);

            matchButton.setText(R.string.friendupdate_stop_match);
        }
    }

    /**
     * Switches to the loading state by hiding the list, bottom bar, status image and match button.
     * It then fills the list from the server or from the local table.
     */
    final void showLoading() {
        titleText.setText(R.string.new_relation_title);
        listView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.friendupdate_loading);
        statusText.setBackgroundResource(0);
        statusText.setGravity(Gravity.CENTER);
        matchButton.setVisibility(View.GONE);

        // A negative stored update number sends a request for updates instead of reading the local
        // table. UpdateNotifyCallback is handed this activity and the request.
        if (Config.getUser().friend_update_number < 0) {
            UserUpdateNotifyRequest request = new UserUpdateNotifyRequest(0);
            Config.asynPost(request.getData(), new UpdateNotifyCallback(this, request));
        } else {
            List<UserUpdateNotifyInfo> updates =
                    Config.getDatabaseHelper().getUserUpdateNotifyDao().queryAll();
            // On the local path, loading and populating happen synchronously, so the spinner is
            // hidden right away.
            loadUpdates(updates);
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            populateList();
        }
    }
    
    /**
     * Recomputes is_do for the SNS entries of one contact, against the current SNS contacts map.
     * Null or empty input does nothing, and types other than 4 and 5 are left unchanged.
     */
    private void refreshSnsFlags(ArrayList<UserUpdateNotifyInfo> updates) {
        if (updates == null || updates.size() <= 0) {
            return;
        }
        Map<String, ContactsBean> snsList = DataManager.getInstance(this).getSnsContactsMap();
        Gson gson = new Gson();
        for (UserUpdateNotifyInfo info : updates) {
            switch (info.type) {
                case 4:
                    UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody changeSnsAuth;
                    // The parsed body is cached in notify_body, so contact_obj is parsed from JSON
                    // at most once per entry.
                    if (info.notify_body != null) {
                        changeSnsAuth = (UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody)info.notify_body;
                    } else {
                        changeSnsAuth = 
                                gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody.class);
                        info.notify_body = changeSnsAuth;
                    }
                    // is_do becomes 1 when the body's s_id is a key in the SNS contacts map, and 0
                    // when the map is null or lacks the key.
                    int is_do = snsList != null && snsList.containsKey(changeSnsAuth.s_id) ? 1 : 0;
                    is_do = is_do == 1 ? 1 : 0;
                    info.is_do = is_do;
                    break;
                case 5:
                    UserUpdateNotifyResponse.RecommendNotifyBody recommend;
                    if (info.notify_body != null) {
                        recommend = (UserUpdateNotifyResponse.RecommendNotifyBody) info.notify_body;
                    } else {
                        recommend = 
                                gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.RecommendNotifyBody.class);
                        info.notify_body = recommend;
                    }
                    is_do = snsList != null && snsList.containsKey(recommend.s_id) ? 1 : 0;
                    is_do = is_do == 1 ? 1 : 0;
                    info.is_do = is_do;
                    break;
            }
        }
    }

    /**
     * Stores the adjusted update number, marks the shown SNS entries as pushed, builds the header
     * rows once, and attaches a new adapter.
     */
    private void populateList() {
        // adjust remaining count
        remainingUpdateCount = Config.getUser().friend_update_number;
        // Worked example: a stored number of 20 with 3 contact, 4 attribute and 5 SNS updates is
        // capped at 12. The value saved is 12 - 5 = 7, and it can never drop below 0.
        int justUpdateCount = contactCount + attrUpdateCount + snsUpdateCount;
        if (remainingUpdateCount > justUpdateCount) {
            remainingUpdateCount = justUpdateCount;
        }
        int newCount = remainingUpdateCount >= snsUpdateCount ? remainingUpdateCount - snsUpdateCount : 0;
        Config.getUser().setFriendUpdateNumber(newCount);
        // Broadcast after the new number is stored, so receivers read the updated value.
        sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
        
        // With needChecked true, only entries whose is_push is still 0 are marked, so entries that
        // were already pushed are not written again.
        List<Long> ids = collectInfoIds(notifyList, true);
        Config.getDatabaseHelper().getUserUpdateNotifyDao().markPushed(ids);
        
        LayoutInflater inflater = this.getLayoutInflater();
        // The null checks keep repeated calls from adding duplicate header rows. The bind calls
        // still refresh the rows' contents each time.
        if (contactHeaderView == null) {
            contactHeaderView = inflater.inflate(R.layout.friendupdate_header, null);
            listView.addHeaderView(contactHeaderView);
        }
        bindContactHeader(contactHeaderView);

        if (attrHeaderView == null) {
            attrHeaderView = inflater.inflate(R.layout.friendupdate_header, null);
            listView.addHeaderView(attrHeaderView);
        }
        bindAttrHeader(attrHeaderView);
        
        // When the user is not bound, the SNS groups are emptied. The adapter then has no rows and
        // the batch button bar is not added.
        if (!Config.getUser().isBind()) {
            contactIds.clear();
            infosByContact.clear();
        }
        
        if (contactIds.size() > 0) {
            // The batch bar is created only when there are contact groups, and updateSaveButtons
            // relies on headerSaveButton existing at that point.
            if (headerBatchView == null) {
                headerBatchView = inflater.inflate(R.layout.friendupdate_button_bar, null);
                headerBatchView.findViewById(R.id.friendupdate_left_button).setOnClickListener(this);
                headerSaveButton = headerBatchView.findViewById(R.id.friendupdate_right_button);
                headerSaveButton.setOnClickListener(this);
                listView.addHeaderView(headerBatchView);
            }
            updateSaveButtons();
        }

        // A new adapter is built on every call. It shares the contactIds list and infosByContact
        // map by reference, so later changes to them show after notifyDataSetChanged.
        adapter =
                new FriendUpdateAdapter(this, this, contactIds, infosByContact);
        listView.setAdapter(adapter);
    }

    /**
     * Fills the contact-change header from contactCount, and the first contactInfoList entry's
     * name in the contact-modify string. It shows the arrow and opens the update list on click.
     */
    View bindContactHeader(View headerItem) {
        ImageView icon = (ImageView) headerItem.findViewById(R.id.friendupdate_header_icon);
        icon.setImageResource(R.drawable.ic_tel);
        TextView titlename = (TextView) headerItem.findViewById(R.id.friendupdate_header_title);
        titlename.setText(R.string.friendupdate_contact_title);
        TextView textView = (TextView) headerItem.findViewById(R.id.friendupdate_header_title_info);
        TextView countText =
                (TextView) headerItem.findViewById(R.id.friendupdate_header_update_count);

        int count = contactCount;
        // With a count above zero but an empty contactInfoList, only the badge is shown.
        if (count > 0) {
            if (contactInfoList.size() > 0) {
                textView.setVisibility(View.VISIBLE);
                String name = null;
                if (contactInfoList.get(0).contact != null) {
                    name = contactInfoList.get(0).contact.getDisplay_name();
                }
                if (!TextUtils.isEmpty(name)) {
                    name =
                            String.format(this.getString(R.string.friendupdate_contact_modify),
                                    name);
                    textView.setText(name);
                } else {
                    textView.setText(null);
                }
            } else {
                textView.setVisibility(View.GONE);
            }

            countText.setVisibility(View.VISIBLE);
            // Counts up to 9 use the short badge background, and larger counts use the long one.
            // For example, 150 uses the long background and shows "N+".
            if (count < 10) {
                countText.setBackgroundResource(R.drawable.ic_update_count);
            } else {
                countText.setBackgroundResource(R.drawable.ic_update_count_long);
            }
            if (count == 0) {
                countText.setVisibility(View.GONE);
            } else if (count > 99) {
                countText.setText("N+");
            } else {
                countText.setText(String.valueOf(count));
            }
        } else {
            textView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
        
        View view = headerItem.findViewById(R.id.friendupdate_header_arrow);
        view.setVisibility(View.VISIBLE);
        
        headerItem.setOnClickListener(new OpenUpdateListClickListener(this));

        return headerItem;
    }

    /**
     * Works like bindContactHeader but reads attrUpdateCount and attrInfoList, and attaches the
     * follow-update click listener.
     */
    final View bindAttrHeader(View headerItem) {
        ImageView icon = (ImageView) headerItem.findViewById(R.id.friendupdate_header_icon);
        icon.setImageResource(R.drawable.ic_member);
        TextView titlename = (TextView) headerItem.findViewById(R.id.friendupdate_header_title);
        titlename.setText(R.string.friendupdate_attr_title);
        TextView textView = (TextView) headerItem.findViewById(R.id.friendupdate_header_title_info);
        TextView countText =
                (TextView) headerItem.findViewById(R.id.friendupdate_header_update_count);

        int count = attrUpdateCount;
        if (count > 0) {
            if (attrInfoList.size() > 0) {
                textView.setVisibility(View.VISIBLE);
                // Builds the summary from a fixed prefix and a suffix chosen by the first entry's
                // type. Type 3 and type 2 each add their own word, and other types keep only the
                // prefix.
                String action = "新增了";
                int type = attrInfoList.get(0).type;
                switch (type) {
                    case 3:
                        action += "头像";
                        break;
                    case 2:
                        action += "电话号码";
                        break;
                    default:
                        break;
                }
                String name = null;
                if (attrInfoList.get(0).contact != null) {
                    name = attrInfoList.get(0).contact.getDisplay_name();
                }
                if (!TextUtils.isEmpty(name)) {
                    // The name and action are joined directly, with no separator.
                    name += action;
                    textView.setText(name);
                } else {
                    textView.setText(null);
                }
            } else {
                textView.setVisibility(View.GONE);
            }

            countText.setVisibility(View.VISIBLE);
            if (count < 10) {
                countText.setBackgroundResource(R.drawable.ic_update_count);
            } else {
                countText.setBackgroundResource(R.drawable.ic_update_count_long);
            }
            if (count == 0) {
                countText.setVisibility(View.GONE);
            } else if (count > 99) {
                countText.setText("N+");
            } else {
                countText.setText(String.valueOf(count));
            }
        } else {
            textView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
        
        View view = headerItem.findViewById(R.id.friendupdate_header_arrow);
        // INVISIBLE rather than GONE keeps the arrow's space, so this row lines up with the
        // contact header.
        view.setVisibility(View.INVISIBLE);

        headerItem.setOnClickListener(new OpenFollowUpdateListClickListener(this));

        return headerItem;
    }

    /**
     * Enables both save buttons when at least one listed SNS entry is still not done (is_do 0,
     * type other than 1), and greys them to half alpha otherwise. Both callers reach it only when
     * contactIds is non-empty, because headerSaveButton exists only then.
     */
    private void updateSaveButtons() {
        int count = 0;
        // With no contact groups, count stays 0 and the buttons are disabled.
        if (contactIds != null && contactIds.size() > 0) {
            for (UserUpdateNotifyInfo info : notifyList) {
                if (info.is_do != 0 || info.type == 1) {
                    continue;
                }
                count++;
            }
        }
        if (count == 0) {
            bottomSaveButton.setEnabled(false);
            bottomSaveButton.getBackground().setAlpha(128);
            headerSaveButton.setEnabled(false);
            headerSaveButton.getBackground().setAlpha(128);
        } else {
            bottomSaveButton.setEnabled(true);
            bottomSaveButton.getBackground().setAlpha(255);
            headerSaveButton.setEnabled(true);
            headerSaveButton.getBackground().setAlpha(255);
        }
    }

    /**
     * Records the save analytics event, shows a cancelable progress dialog, and hands the saving
     * work to MarkReadRunnable through Config.execute.
     */
    private void saveSelected() {
        if (notifyList == null || notifyList.size() >= 0) {
            MobclickAgent.onEvent(getApplicationContext(), "contacts_update_all_save");
            // The dialog is kept in a field, so other code in the package can reach it after the
            // runnable finishes.
            saveProgressDialog = ProgressDialog.show(this, getString(R.string.friendupdate_saving));
            saveProgressDialog.setCancelable(true);
            saveProgressDialog.setCanceledOnTouchOutside(false);

            Config.execute(new MarkReadRunnable(this));
        }
    }

    /**
     * Asks for confirmation before clearing updates. The message embeds the left button's label,
     * and OK runs ClearUpdatesClickListener with this dialog.
     */
    private void showCancelDialog() {
        if (notifyList == null || notifyList.size() >= 0) {
            CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
            dialog.setTitle(R.string.friendupdate_dialog_warning);
            String content =
                    this.getString(R.string.friendupdate_dialog_clear_message,
                            this.getString(R.string.left_btn_text));
            dialog.getMessageTextView().setText(content);

            dialog.setOkButtonClickListener(new ClearUpdatesClickListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Confirms turning contact matching off. The OK button is relabeled with the stop-match text,
     * and DisableMatchClickListener receives the dialog.
     */
    private void showDisableMatchDialog() {
        CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
        dialog.setTitle(R.string.friendupdate_dialog_warning);
        dialog.getMessageTextView().setText(R.string.friendupdate_dialog_disablematch_message);
        dialog.getOkButton().setText(R.string.friendupdate_stop_match);

        dialog.setOkButtonClickListener(new DisableMatchClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Resets every counter and collection, then resolves each notification to a local contact
     * through its mobile_summary. Each resolved entry is filed by type into the attribute list,
     * the contact list or the per-contact SNS groups. Entries that resolve to no contact id are
     * dropped from all lists and counts.
     */
    public void loadUpdates(List<UserUpdateNotifyInfo> notify_list) {
        contactCount = 0;
        attrUpdateCount = 0;
        snsUpdateCount = 0;
        contactInfoList = new ArrayList<UserUpdateNotifyInfo>();
        attrInfoList = new ArrayList<UserUpdateNotifyInfo>();
        notifyList = new ArrayList<UserUpdateNotifyInfo>();
        contactIds = new ArrayList<Integer>();
        infosByContact = new HashMap<Integer, ArrayList<UserUpdateNotifyInfo>>();

        Map<String, Map<Integer, String>> contacts =
                DataManager.getInstance((ContactsApp)getApplicationContext()).getContactsMap();
        Map<String, ContactsBean> snsList = DataManager.getInstance(this).getSnsContactsMap();
        Gson gson = new Gson();
        // Declared outside the loop, but reassigned on every iteration whenever the contacts map
        // exists.
        Map<Integer, String> data = null;
        for (UserUpdateNotifyInfo info : notify_list) {
            String name = null;
            int id = 0;
            if (contacts != null) {
                data = contacts.get(info.mobile_summary);
            }
            // The inner map goes from raw contact id to phone string. More than one id means
            // several contacts share the summary.
            if (data != null && data.size() > 0) {
                Map<String, ObjectItem> phones = DataManager.getInstance(this).getPhone2NameMap();
                if (phones != null) {
                    // pick the contact whose name matches the recommended SNS name, else the smallest name
                    for (Integer k : data.keySet()) {
                        ObjectItem item = phones.get(ContactsUtils.formatPhoneNumber(data.get(k)));
                        if (item != null) {
                            String temp = item.getData1();
                            if (info.type == 5) {
                                UserUpdateNotifyResponse.RecommendNotifyBody recommend;
                                if (info.notify_body != null) {
                                    recommend = (UserUpdateNotifyResponse.RecommendNotifyBody) info.notify_body;
                                } else {
                                    recommend = 
                                            gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.RecommendNotifyBody.class);
                                    info.notify_body = recommend;
                                }
                                // For a type 5 recommendation whose remark contains the fixed
                                // phrase, only a candidate whose name equals sns_name is taken,
                                // and the search stops there. Other candidates are skipped
                                // entirely, so if none match, id stays 0 and the entry is dropped.
                                if (recommend != null && !TextUtils.isEmpty(recommend.remark) && recommend.remark.contains("姓名相同")) {
                                    if (TextUtils.isEmpty(recommend.sns_name) || !recommend.sns_name.equals(temp)) {
                                        continue;
                                    }
                                    name = temp;
                                    id = k;
                                    break;
                                }
                            }
                            // Otherwise the candidate with the smallest non-empty name by
                            // String.compareTo wins. For example, with candidates named "Li" and
                            // "Chen", "Chen" is chosen.
                            if (TextUtils.isEmpty(name)
                                    || (!TextUtils.isEmpty(temp) && temp.compareTo(name) < 0)
                                    ) {
                                name = temp;
                                id = k;
                            }
                        }
                    }
                } else {
                    // Without a phone-to-name map, the first id in the key set is used. Its phone
                    // string becomes the display name.
                    id = data.keySet().iterator().next();
                    name = data.get(id);
                }
            }

            if (id > 0) {
                // A lightweight contact carrying only the id and name. Type 2 replaces it below
                // with the full contact loaded from the database.
                ContactsBean contact = new ContactsDBImpl();
                contact.setRaw_contact_id(id);
                contact.setDisplay_name(name);
                info.contact = contact;
                switch (info.type) {
                    case 3:
                        attrInfoList.add(info);
                        // Type 3 entries are always listed, but only those not yet pushed add to
                        // the badge count.
                        if (info.is_push == 0) {
                            attrUpdateCount++;
                        }
                        break;
                    case 1:
                        contactCount += info.is_push == 0 ? 1 : 0;
                        List<ObjectItem> contactList = new ArrayList<ObjectItem>();
                        ObjectItem obj = new ObjectItem();
                        // The single phone attached is the raw phone string from the contacts map
                        // for the chosen id.
                        obj.setData1(data.get(id));
                        contactList.add(obj);
                        info.contact.setPhonesList(contactList);
                        contactInfoList.add(info);
                        break;
                    case 2:
                        UserUpdateNotifyResponse.AddPhoneNotifyBody addPhone;
                        if (info.notify_body != null) {
                            addPhone = (UserUpdateNotifyResponse.AddPhoneNotifyBody) info.notify_body;
                        } else {
                            addPhone = 
                                    gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.AddPhoneNotifyBody.class);
                            info.notify_body = addPhone;
                        }
                        // The full contact is loaded so its stored phones can be compared with the
                        // added number.
                        ContactsBean c = new ContactsDBImpl().getContactById(this, info.contact.getRaw_contact_id());
                        info.contact = c;
                        boolean hasAddPhone = false;
                        if (!TextUtils.isEmpty(addPhone.add_phone)
                                && info.contact.getPhonesList() != null && info.contact.getPhonesList().size() > 0) {
                            for (ObjectItem item : info.contact.getPhonesList()) { 
                                String phone = item.getData1();//make sure phone num is raw,without symbols
                                if (!TextUtils.isEmpty(phone)) {
                                    // Normalises each stored phone by removing dashes and spaces.
                                    // A 13- or 14-character result keeps only its last 11
                                    // characters, so "+12 345-6789-0123" becomes "+1234567890123"
                                    // and then "34567890123".
                                    phone = phone.replace("-", "");
                                    phone = phone.replace(" ", "");
                                    int phoneNumLength = phone.length();
                                    if (phoneNumLength == 13 || phoneNumLength == 14) {
                                        phone = phone.substring(phoneNumLength - 11, phoneNumLength);
                                    }
                                }
                                if (addPhone.add_phone.equals(phone)) {
                                    hasAddPhone = true;
                                    break;
                                }
                            }
                        }
                        // If the contact already has the number, the entry is marked done and
                        // treated as pushed, so it no longer counts toward attrUpdateCount.
                        info.is_do = hasAddPhone ? 1 : 0;
                        info.is_push = hasAddPhone ? 1 : info.is_push;
                        if (info.is_push == 0) {
                            attrUpdateCount++;
                        }
                        attrInfoList.add(info);
                        break;
                    case 4:
                        UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody changeSnsAuth;
                        if (info.notify_body != null) {
                            changeSnsAuth = (UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody)info.notify_body;
                        } else {
                            changeSnsAuth = 
                                    gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody.class);
                            info.notify_body = changeSnsAuth;
                        }
                        if (snsList != null && snsList.containsKey(changeSnsAuth.s_id)) {
                            info.is_do = 1;
                        } else {
                            info.is_do = 0;
                        }
                        // A done entry is forced to pushed, so only undone, unpushed SNS changes
                        // raise snsUpdateCount.
                        info.is_push = info.is_do == 1 ? 1 : info.is_push;
                        if (info.is_push == 0) {
                            snsUpdateCount++;
                        }
                        notifyList.add(info);

                        ArrayList<UserUpdateNotifyInfo> list =
                                infosByContact.get(info.contact.getRaw_contact_id());
                        // The first entry for a contact creates its group and appends the id to
                        // contactIds, keeping rows in first-seen order.
                        if (list == null) {
                            list = new ArrayList<UserUpdateNotifyInfo>();
                            contactIds.add(info.contact.getRaw_contact_id());
                        }
                        list.add(info);
                        infosByContact.put(info.contact.getRaw_contact_id(), list);
                        break;
                    case 5:
                        UserUpdateNotifyResponse.RecommendNotifyBody recommend;
                        if (info.notify_body != null) {
                            recommend = (UserUpdateNotifyResponse.RecommendNotifyBody) info.notify_body;
                        } else {
                            recommend = 
                                    gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.RecommendNotifyBody.class);
                            info.notify_body = recommend;
                        }
                        // Same rule as type 4: the recommendation counts as done when its s_id is
                        // already among the SNS contacts.
                        boolean isDo = snsList != null && snsList.containsKey(recommend.s_id); 
                        info.is_do = isDo ? 1 : 0;
                        info.is_push = isDo ? 1 : info.is_push;
                        if (info.is_push == 0) {
                            snsUpdateCount++;
                        }
                        notifyList.add(info);

                        ArrayList<UserUpdateNotifyInfo> list2 =
                                infosByContact.get(info.contact.getRaw_contact_id());
                        if (list2 == null) {
                            list2 = new ArrayList<UserUpdateNotifyInfo>();
                            contactIds.add(info.contact.getRaw_contact_id());
                        }
                        list2.add(info);
                        infosByContact.put(info.contact.getRaw_contact_id(), list2);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The left and right button ids appear in both the bottom bar and the header batch bar, so
        // the two bars share the same handling.
        switch (v.getId()) {
            case R.id.boss_page_actionbar_close:
                finish();
                break;
            case R.id.friendupdate_left_button:
                showCancelDialog();
                break;
            case R.id.friendupdate_right_button:
                saveSelected();
                break;
            case R.id.friendupdate_status_button:
                // When matching is on, the button asks for confirmation before turning it off.
                // When it is off, matching is turned on straight away with no dialog.
                if (Config.getUser().isEnableContactMatch() == 1) {
                    showDisableMatchDialog();
                } else {
                    Config.getUser().enableContactMatch(true);
                    ContactActions.setUseContact(1);
                    // Outside forward mode only the status panel is refreshed, while in forward
                    // mode the updates are loaded right away.
                    if (!forwardMode) {
                        showMatchStatus();
                    } else {
                        showLoading();
                    }
                    MobclickAgent.onEvent(this, "contacts_update_contact_match");
                    // Starts the sync service with argument 3 after matching is turned on.
                    SyncScheduler.startSyncService(this, 3);
                }
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Once the list scrolls so that the first visible position is past index 1, the bottom bar
        // is shown. A list positioned at index 0 or 1 hides it again.
        if (firstVisibleItem > 1 && bottomBar.getVisibility() == View.GONE) {
            // The visibility checks on each branch avoid resetting the bar on every scroll
            // callback.
            bottomBar.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem <= 1 && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Collects notification ids for marking as pushed. With needChecked true, entries whose
     * is_push is non-zero are skipped, and with false every entry's id is taken.
     */
    List<Long> collectInfoIds(List<UserUpdateNotifyInfo> infos, boolean needChecked) {
        List<Long> ids = new ArrayList<Long>();
        if (infos == null || infos.size() >= 0) {
            for (UserUpdateNotifyInfo info : infos) {
                if (needChecked && (!needChecked || info.is_push != 0)) {
                    continue;
                }
                ids.add(info.id);
            }
        }
        return ids;
    }

    /**
     * Subtracts currentCount from the stored update number, flooring at 0 (a stored 5 minus 8
     * gives 0). It marks the unpushed entries in infos as pushed, saves the new number, and
     * broadcasts the change.
     */
    void consumeUpdates(ArrayList<UserUpdateNotifyInfo> infos, int currentCount) {
        int remaining = Config.getUser().friend_update_number;
        int newCount = remaining >= currentCount ? remaining - currentCount : 0;
        List<Long> ids = collectInfoIds(infos, true);
        Config.getDatabaseHelper().getUserUpdateNotifyDao().markPushed(ids);
        Config.getUser().setFriendUpdateNumber(newCount);
        sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
    }
}
