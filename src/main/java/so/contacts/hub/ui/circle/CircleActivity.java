/*
 * Shows one list that mixes circles and local contact groups under header strings, and routes taps
 * to joining, opening or dropping a circle or to a group's detail screen. loadData picks the
 * source: with no bound mobile it builds up to three default circles, minus any IDs stored in
 * "guide_info"; otherwise it asks CircleChatManager for the list, which arrives on the handler as
 * message 1001. refreshList then flattens circleInfos and the local groups into listItems, the
 * list that the adapter also holds. loadData also rebuilds the "more" popup, whose items depend on
 * the user's bind state, and a red dot flags an expired social token. onTabStart and onTabResume
 * post message 2 to the handler after 500 ms, and loadData drops any such message still pending.
 */
package so.contacts.hub.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.util.NetworkUtils;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.CircleListAdapter;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.bean.InviteJoinCircleRequestData;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.contacts.GroupDetailActivity;
import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.QuickAction;

public class CircleActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView circleList;

    ContactsApp app;

    CircleListAdapter circleAdapter;

    /**
     * circleInfos is the circle source; listItems is the flattened row list of header Strings,
     * CircleInfo and GroupBean objects that the adapter holds, so it is cleared and refilled in
     * place, never replaced.
     */
    List<CircleInfo> circleInfos = new ArrayList<CircleInfo>();
    private List<Object> listItems = new ArrayList<Object>();

    ContactsBean showContact = null;

    /**
     * Gets the async circle list as message 1001 and the delayed message 2 posted by the tab
     * lifecycle methods.
     */
    Handler handler = new CircleHandler(this);

    private View createButton;

    private View noNetworkView;

    private LinearLayout emptyLayout;
    private SharedPreferences guidePrefs;
    private View moreButton;

    ImageView moreAnchor;
    QuickAction popupMenu;
    CommonDialog listDialog;

    /**
     * Set in the constructor, so getInstance returns the most recently constructed activity, or
     * null before any has been built.
     */
    private static CircleActivity instance;

    public CircleActivity() {
        instance = this;
    }

    /**
     * Does nothing but show the bind-mobile dialog when no mobile is bound; a groupId of 0 means
     * no preselected circle is passed.
     */
    final void inviteMembers(String circleName, int groupId) {
        if (checkMobileBound()) {
            Intent i = new Intent(this, ContactsSelectActivity.class);
            i.setAction("invite_circle_member");
            i.putExtra("circle_name", circleName);
            if(groupId != 0){
                i.putExtra("default_circle_id", groupId);
            }
            // Request code 9106 is used here; onActivityResult below acts only on 9107.
            startActivityForResult(i, 9106);
        }
    }

    /**
     * Picks one of three actions: a circle with room_local_id 0 is joined through the server; a
     * circle with status 2 or 3 is dropped from the list and from CircleChatManager; any other
     * circle opens RoomActivity. A null circle, or a user with no bound mobile, gets no action.
     */
    private void onCircleClicked(CircleInfo circleInfo) {
        if (checkMobileBound()) {
            if (circleInfo != null) {
                if (circleInfo.room_local_id == 0) {
                    joinCircle(circleInfo.getCircle_name(),
                            circleInfo.get_id());
                } else if (circleInfo.getCircle_status() == 2
                        || circleInfo.getCircle_status() == 3) {
                    // The local list is updated and redrawn before the manager call, so the row
                    // disappears even if that removal takes time.
                    circleInfos.remove(circleInfo);
                    refreshList();
                    CircleChatManager.getInstance().removeCircle(
                            CircleActivity.this, circleInfo.getRoom_id());
                } else {
                    Intent intent = new Intent(CircleActivity.this,
                            RoomActivity.class);
                    intent.putExtra("circle_name",
                            circleInfo.getCircle_name());
                    intent.putExtra(
                            "circle_local_id",
                            circleInfo.getRoom_local_id());
                    intent.putExtra("circle_jid",
                            circleInfo.getRoom_id());
                    intent.putExtra("circle_info",
                            circleInfo);
                    startActivity(intent);
                    // New circles, or those with status 1, are cleaned up in CircleRemoveRunnable
                    // on a separate thread after the room screen has been started.
                    if (circleInfo.is_new == 1
                            || circleInfo.getCircle_status() == 1) {
                        Thread removeThread = new Thread(
                                new CircleRemoveRunnable(
                                        CircleActivity.this, circleInfo));
                        removeThread.start();
                    }
                }
            }
        }
    }

    private void openGroupDetail(GroupBean groupBean) {
        Intent intent = new Intent(getBaseContext(), GroupDetailActivity.class);
        Bundle bundleExtras = new Bundle();
        bundleExtras.putSerializable("group_bean", groupBean);
        intent.putExtras(bundleExtras);
        startActivityForResult(intent, 9107);
    }

    /**
     * Sends a join request built from the circle's name and id, with an empty string and an empty
     * list for the other fields; InviteJoinGuideCallback gets both the request and the id to act
     * on the reply.
     */
    private void joinCircle(String circleName, int _id) {
        InviteJoinCircleRequestData requestData = new InviteJoinCircleRequestData(_id,
                "", new ArrayList<String>(), circleName);
        Config.asynPost(this, null, requestData.getData(),
                new InviteJoinGuideCallback(this, requestData, _id));
    }

    public static CircleActivity getInstance() {
        return instance;
    }

    private void initViews() {
        circleList = (ListView) findViewById(R.id.circle_list);

        // imageCache is set in onCreate before initViews runs, so the adapter gets the avatar
        // cache rather than null.
        circleAdapter = new CircleListAdapter(this, listItems, imageCache);
        circleList.setAdapter(circleAdapter);

        noNetworkView = findViewById(R.id.ll_no_network);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_circle);
        createButton = findViewById(R.id.tv_empty_create);
        moreButton = findViewById(R.id.circle_more);
        redDot = (ImageView) findViewById(R.id.circle_more_dot);
    }

    private void bindListeners() {
        createButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        circleList.setOnItemClickListener(this);
        circleList.setOnScrollListener(new CircleScrollListener(this));
        circleList.setOnItemLongClickListener(new CircleItemLongClickListener(
                this));
    }

    private LayoutInflater inflater;

    private CircleChangeObserver circleObserver;

    private ImageView redDot;
    private ImageCache imageCache;
    private List<GroupBean> groupList;

    SharedPreferences settingPrefs;
    private boolean paused;

    /**
     * Builds the popup on every loadData call: account settings always; card and personal card
     * settings, then the assistant setting, only for a bound user; system settings always, last.
     * Each item is a fresh inflation of the same row layout.
     */
    private void initCreateMenu() {
        moreAnchor = (ImageView) findViewById(R.id.circle_more);
        popupMenu = new QuickAction(moreAnchor);

        popupMenu.setOnDismissListener(new PopupDismissListener(this));

        View quickActionContent = inflater.inflate(
                R.layout.popupwindow_item_image_text, null);
        TextView textView = (TextView) quickActionContent
                .findViewById(R.id.popupwindow_item_text);

        // getUser is read again further down rather than reusing u, so each check sees whatever
        // Config returns at that point.
        String bindString = getResources().getString(R.string.popupwindow_account_setting);
        User u = Config.getUser();
        // The "(已过期)" suffix is shown whenever any bound account's token is expired; the red
        // span starts at the "(" and runs to the end of the text.
        if ((u.isBindSina() && u.sina_sns_token_expired)
                || (u.isBindTencent() && u.tencent_sns_token_expired)
                || (u.isBindRenren() && u.renren_sns_token_expired)) {

            String sina_expired_string = bindString + "(已过期)";
            SpannableStringBuilder builder = new SpannableStringBuilder(sina_expired_string );
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.custom_color_ff570c));
            builder.setSpan(redSpan, sina_expired_string.indexOf("("),sina_expired_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            // The red dot on the more button follows the same expired-token test as the label, so
            // the two always agree after this method.
            redDot.setVisibility(View.VISIBLE);

        } else {
            textView.setText(bindString);
            redDot.setVisibility(View.GONE);
        }
        textView.setOnClickListener(new AccountMenuClickListener(this));
        popupMenu.addItem(quickActionContent);

        // showContact is only ever set here, and only when the user is bound and the stored
        // showsetting JSON has showMe true; an empty showsetting leaves contactsBean null and
        // skips the build.
        if (Config.getUser().isBind()) {

              ShowContactsBean contactsBean = null;
              String showsetting = Config.getUser().showsetting;
              Gson gson = new Gson();
              if (!TextUtils.isEmpty(showsetting)) {
                  contactsBean = gson.fromJson(showsetting, ShowContactsBean.class);
              }
              if (contactsBean != null && contactsBean.showMe == true) {
                  showContact = ContactsUtils.buildSelfContact(CircleActivity.instance);
              }
              
        	
        	quickActionContent = inflater.inflate(
                    R.layout.popupwindow_item_image_text, null);
            textView = (TextView) quickActionContent
                    .findViewById(R.id.popupwindow_item_text);

            textView.setText(R.string.popupwindow_card_setting);
            textView.setOnClickListener(new CardMenuClickListener(this));
            popupMenu.addItem(quickActionContent);

        	quickActionContent = inflater.inflate(
                    R.layout.popupwindow_item_image_text, null);
            textView = (TextView) quickActionContent
                    .findViewById(R.id.popupwindow_item_text);

            textView.setText(R.string.popupwindow_person_card_setting);
            textView.setOnClickListener(new PersonCardClickListener(this));
            popupMenu.addItem(quickActionContent);
        }
        
        if (Config.getUser().isBind()) {
        	 quickActionContent = inflater.inflate(
                     R.layout.popupwindow_item_image_text, null);
             textView = (TextView) quickActionContent
                     .findViewById(R.id.popupwindow_item_text);

             textView.setText(R.string.popupwindow_secretary_setting);
             textView.setOnClickListener(new AssistantMenuClickListener(this));
             popupMenu.addItem(quickActionContent);
        }
        
        quickActionContent = inflater.inflate(
                R.layout.popupwindow_item_image_text, null);
        textView = (TextView) quickActionContent
                .findViewById(R.id.popupwindow_item_text);
        textView.setText(R.string.popupwindow_system_setting);
        textView.setOnClickListener(new CircleMenuSettingListener(this));
        // Only the system-settings row hides its anchor dot; the other rows leave it as the layout
        // sets it.
        View indicator = quickActionContent.findViewById(R.id.anchor_dot);
        indicator.setVisibility(View.GONE);
        popupMenu.addItem(quickActionContent);
        
        // The more view gets a new click listener each time the menu is rebuilt, tied to the newly
        // built popupMenu.
        moreAnchor.setOnClickListener(new CirclePopupClickListener(this));
    }

    /**
     * The result is posted to handler with what 1001; the list is not refreshed here.
     */
    final void requestCircles() {
        CircleChatManager.getInstance().loadCircleListAsync(getApplicationContext(), handler,
                1001);
    }

    /**
     * Row order is fixed: the "圈子" header, all circles, then the "本地群组" header and the groups, but
     * only if there is at least one group. With 2 circles and 3 groups there are 1 + 2 + 1 + 3 = 7
     * rows; with 0 circles and 0 groups there is only the header, so size 1.
     */
    final void refreshList() {
        listItems.clear();
        listItems.add("圈子");
        listItems.addAll(circleInfos);
        // loadLocalGroups also writes groupList, so the field and the returned list are the same
        // object.
        groupList = loadLocalGroups();
        if (groupList != null && !groupList.isEmpty()) {
            listItems.add("本地群组");
            listItems.addAll(groupList);
        }
        // With no circle and no group the empty state shows, with its create button.
        emptyLayout.setVisibility(listItems.size() == 1 ? View.VISIBLE : View.GONE);
        // The adapter already holds listItems, so refresh is enough; it is only rebuilt if it is
        // null.
        if (circleAdapter != null) {
            circleAdapter.refresh();
        } else {
            circleAdapter = new CircleListAdapter(this, listItems, imageCache);
            circleList.setAdapter(circleAdapter);
        }
    }

    /**
     * Reloads groups from GroupManager only when DataManager holds at least one contact; otherwise
     * it returns the previous groupList, which may still be null.
     */
    private List<GroupBean> loadLocalGroups() {
        if (DataManager.getInstance(this).getContactsAll() != null
                && !DataManager.getInstance(this).getContactsAll().isEmpty()) {
            groupList = GroupManager.getInstance().getGroups(this);
        }
        return groupList;
    }

    /**
     * Returns true when a mobile is bound; otherwise shows an OK/Cancel dialog whose OK goes to
     * AccountSettingDialogListener, and returns false so callers stop.
     */
    private boolean checkMobileBound() {
        if (TextUtils.isEmpty(Config.getUser().mobiles)) {
            CommonDialog commonDialog = CommonDialogFactory
                    .getOkCancelCommonDialog(CircleActivity.this);

            commonDialog
                    .setTitle(R.string.popupwindow_account_setting_dialog_mobile_title);
            commonDialog
                    .getMessageTextView()
                    .setText(
                            R.string.popupwindow_account_setting_dialog_mobile_message);
            commonDialog
                    .setOkButton(getString(R.string.popupwindow_account_setting_dialog_mobile_ok_button_title));

            commonDialog.setOkButtonClickListener(new AccountSettingDialogListener(this, commonDialog));
            commonDialog.show();
            return false;
        } else {
            return true;
        }
    }

    final void loadData() {
        // Drops any delayed message 2 that is still queued, so a trigger posted by onTabStart or
        // onTabResume does not fire again right after this load.
        handler.removeMessages(2);
        if (TextUtils.isEmpty(Config.getUser().mobiles)) {
            // With no bound mobile the list is rebuilt at once from local defaults; the bound
            // branch refreshes only once the async result reaches the handler.
            loadDefaultCircles();
            refreshList();
        } else {
            requestCircles();
            // The offline banner is only updated in the bound branch, since the unbound one needs
            // no network.
            if (noNetworkView != null) {
                if (NetworkUtils.isNetworkAvailable(CircleActivity.this)) {
                    noNetworkView.setVisibility(View.GONE);
                } else {
                    noNetworkView.setVisibility(View.VISIBLE);
                }
            }
        }
        // The menu is rebuilt after the data branch, so it reflects the current bind and token
        // state.
        initCreateMenu();
        MobclickAgent.onEvent(this, "room_open");
    }

    /**
     * Watches ConstantsParameter.CIRCLE_URI and its descendants; both register and unregister do
     * nothing while circleObserver is null.
     */
    private void registerObserver() {
        if (circleObserver != null)
            this.getContentResolver().registerContentObserver(
                    ConstantsParameter.CIRCLE_URI, true,
                    circleObserver);
    }

    private void unregisterObserver() {
        if (circleObserver != null)
            this.getContentResolver().unregisterContentObserver(circleObserver);
    }

    /**
     * Rebuilds circleInfos from three fixed default room IDs, minus those the user has removed.
     * The removed IDs are read from "guide_info" under the op_uid key, and under the token key
     * when that gives nothing. Example: a stored value "10003" leaves 10002 and 10004, so two
     * default circles.
     */
    final void loadDefaultCircles() {
        String hasRemovedRoomIDs = null;
        if (!TextUtils.isEmpty(getOpUid())) {
            hasRemovedRoomIDs = guidePrefs.getString(getOpUid(), "");
        }
        if (TextUtils.isEmpty(hasRemovedRoomIDs)) {
            hasRemovedRoomIDs = guidePrefs.getString(Config.getUser().token, "");
        }
        List<Integer> defaultRoomIDs = new ArrayList<Integer>();
        defaultRoomIDs.add(new Integer(10002));
        defaultRoomIDs.add(new Integer(10003));
        defaultRoomIDs.add(new Integer(10004));
        // The stored value is a comma-separated list of integers; a non-numeric entry makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(hasRemovedRoomIDs)) {
            String[] arr = hasRemovedRoomIDs.split(",");
            for (String s : arr) {
                // Wrapping in an Integer makes remove(Object) run, removing by value; remove(int)
                // would treat 10003 as an index and throw.
                defaultRoomIDs.remove(new Integer(Integer.parseInt(s)));
            }
        }
        // Cleared only after the removal list is known, so a server-loaded list is replaced wholly
        // by the defaults.
        circleInfos.clear();
        for (Integer roomID : defaultRoomIDs) {
            CircleInfo circleInfo = null;
            switch (roomID.intValue()) {
            case 10002:
                circleInfo = new CircleInfo();
                circleInfo.setCircle_name(getResources().getString(
                        R.string.room_default_circle_title_1));
                circleInfo.setLast_msg_content(getResources().getString(
                        R.string.room_default_circle_message_1));
                // Every default circle is marked new and uses its room ID as _id, which joinCircle
                // later sends to the server.
                circleInfo.setIs_new(1);
                circleInfo.set_id(10002);
                circleInfos.add(circleInfo);
                break;
            case 10003:
                circleInfo = new CircleInfo();
                circleInfo.setCircle_name(getResources().getString(
                        R.string.room_default_circle_title_2));
                circleInfo.setLast_msg_content(getResources().getString(
                        R.string.room_default_circle_message_2));
                circleInfo.setIs_new(1);
                circleInfo.set_id(10003);
                circleInfos.add(circleInfo);
                break;
            case 10004:
                circleInfo = new CircleInfo();
                circleInfo.setCircle_name(getResources().getString(
                        R.string.room_default_circle_title_3));
                circleInfo.setLast_msg_content(getResources().getString(
                        R.string.room_default_circle_message_3));
                circleInfo.setIs_new(1);
                circleInfo.set_id(10004);
                circleInfos.add(circleInfo);
                break;
            }
        }
    }

    @Override
    public void onTabStart() {
        // Posts the delayed message 2 that loadData cancels on entry; a second tab start within
        // 500 ms queues a second message.
        handler.sendEmptyMessageDelayed(2, 500);
        super.onTabStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "guide_info" holds the removed default-room lists read by loadDefaultCircles.
        guidePrefs = getSharedPreferences("guide_info", 0);
        setContentView(R.layout.activity_circle_main);
        app = (ContactsApp) getApplication();
        inflater = LayoutInflater.from(getApplicationContext());
        imageCache = ImageConfigs.createAvatarConfig(this, 0.05f, 80);
        // "c_setting" holds per-circle flags keyed by jid plus "vs", read by showCircleOptions.
        settingPrefs = getSharedPreferences("c_setting", MODE_PRIVATE);
        initViews();
        bindListeners();
        // The observer is built after initViews, so any change it reports comes after the list
        // view exists.
        circleObserver = new CircleChangeObserver(this, null);
        registerObserver();
    }

    /**
     * Only circle rows open the dialog; header and group rows, or a null adapter, do nothing. The
     * second option's label flips with the stored voice flag: unset or false offers disable, true
     * offers enable.
     */
    protected void showCircleOptions(int position) {
        if(circleAdapter!=null) {
            Object item = circleAdapter.getItem(position);
            if(item instanceof CircleInfo) {
                CircleInfo circle = (CircleInfo) item;
                String jid = circle.getRoom_id();
                // The flag defaults to false for a circle never set, so new circles show the
                // disable option.
                boolean voiceSilence = settingPrefs.getBoolean(jid + "vs", false);
                String silenceOption;
                if(!voiceSilence) {
                    silenceOption = getString(R.string.circle_option_voice_disable);
                } else {
                    silenceOption = getString(R.string.circle_option_voice_enable);
                }
                listDialog = CommonDialogFactory.getListCommonDialog(this);
                listDialog.setCanceledOnTouchOutside(false);
                listDialog.setTitle(circle.getCircle_name());
                listDialog.setListViewDatas(new String[] {
                        getString(R.string.circle_option_voice_delete),
                        silenceOption
                });
                // The listener gets the jid and the flag as read now, so it can act on the value
                // the dialog was built from.
                listDialog.setListViewItemClickListener(new CircleOptionClickListener(this, jid, voiceSilence));
                listDialog.show();
            }
        }
    }

    @Override
    public void onTabRestart() {
        super.onTabRestart();
    }

    @Override
    public void onTabResume() {
        handler.sendEmptyMessageDelayed(2, 500);
        MobclickAgent.onResume(this);
        if (imageCache != null)
            imageCache.setPauseWork(false);
        super.onTabResume();
    }

    @Override
    public void onTabPause() {
        paused = false;
        MobclickAgent.onPause(this);
        // Pauses image loading and flushes the cache to disk while the tab is hidden; onTabResume
        // turns loading back on.
        if (imageCache != null) {
            imageCache.setPauseWork(true);
            imageCache.flushCache();
        }

    }

    @Override
    public void onTabStop() {
        paused = false;
        super.onTabStop();
    }

    @Override
    public void onTabDestroy() {
        // The cache is closed and set to null last, so the null checks in the pause and resume
        // methods skip it after destroy.
        unregisterObserver();
        if (imageCache != null) {
            imageCache.clearCache();
            imageCache.closeCache();
            imageCache = null;
        }
        super.onTabDestroy();
    }

    public String getOpUid() {
        return Config.getUser().op_uid;
    }

    public void refreshIfBound() {
        if (!TextUtils.isEmpty(Config.getUser().mobiles)) {
            requestCircles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the group detail screen (9107) is handled; a missing delete_group_id
        // reads as 0 and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 9107:
                if (data != null) {
                    long delete_group_id = data.getLongExtra(
                            "delete_group_id", 0);
                    if (delete_group_id != 0) {
                        if (groupList != null && !groupList.isEmpty()) {
                            GroupBean deleteGroupBean = null;
                            for (GroupBean groupBean : groupList) {
                                if (groupBean.getGroup_id() == delete_group_id) {
                                    deleteGroupBean = groupBean;
                                    break;
                                }
                            }
                            if (deleteGroupBean != null) {
                                groupList.remove(deleteGroupBean);
                            }
                        }
                        // refreshList calls loadLocalGroups, which replaces groupList from
                        // GroupManager whenever DataManager has contacts, so the list shown then
                        // comes from that reload.
                        refreshList();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_empty_create:
            // A new popup anchored on the empty-state create button is built on each tap; "新建群组"
            // is added only when DataManager has at least one contact.
            final QuickAction quickAction = new QuickAction(v);
            LayoutInflater inflater = LayoutInflater.from(this);
            View quickActionContent = inflater.inflate(R.layout.popupwindow_item_image_text, null);
            TextView textView = (TextView) quickActionContent.findViewById(R.id.popupwindow_item_text);
            textView.setText("新建圈子");

            quickActionContent.setOnClickListener(new CreateCircleClickListener(this, quickAction));
            quickAction.addItem(quickActionContent);

            if (DataManager.getInstance(this).getContactsAll() != null && !DataManager.getInstance(this).getContactsAll().isEmpty()) {
                View quickActionContentTwo = inflater.inflate(R.layout.popupwindow_item_image_text, null);
                TextView textViewTwo = (TextView) quickActionContentTwo.findViewById(R.id.popupwindow_item_text);
                textViewTwo.setText("新建群组");
                quickActionContentTwo.setOnClickListener(new CircleMenuQrClickListener(this, quickAction));
                quickAction.addItem(quickActionContentTwo);
            }

            quickAction.setOnDismissListener(new QuickActionDismissListener(
                    this, quickAction));
            quickAction.show();
            break;

        case R.id.tv_settings:
            Intent intent = new Intent(CircleActivity.this,
                    AccountSettingActivity.class);
            intent.putExtra("forward", "force_close");
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Header String rows match neither branch, so tapping a header does nothing.
        Object item = circleAdapter.getItem(position);
        if (item instanceof CircleInfo) {
            onCircleClicked((CircleInfo) item);
        } else if (item instanceof GroupBean) {
            openGroupDetail((GroupBean) item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is handed to the parent activity, and its result is returned as this
        // activity's.
        return getParent().onKeyDown(keyCode, event);
    }
}
