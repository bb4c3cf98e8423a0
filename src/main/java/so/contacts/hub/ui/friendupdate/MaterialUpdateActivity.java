/*
 * Shows the user's own contact card above a list of profile-update notices matched to local
 * contacts, and lets the user turn on contact matching and save all updates. onCreate shows either
 * the intro hint with an action button (initData) or the loading state (loadMaterialUpdate).
 * Loading either posts a notify request through a callback or starts a fetch thread. A response is
 * handled on another worker thread. processNotifyList fills notifyInfos and pushCount, which
 * initView, the adapter and the "update all" section then read. Person-card screens are opened for
 * a result, and their results refresh the header or mark list items as done.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.AppLog;
import so.contacts.hub.http.bean.UserUpdateNotifyRequest;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.AddPhoneNotifyBody;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.service.sync.SyncScheduler;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.person.EditProfileActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.ProgressDialog;
import com.imageloader.ImageLoader;
import com.imageloader.builder.ImageLoaderBuilder;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.util.StorageUtil;
import so.contacts.hub.R;

/**
 * 名片匹配引导页
 */
public class MaterialUpdateActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener
{
    /**
     * Used for both the self-card click and the profile-edit click, so either result rebinds the
     * header.
     */
    private static final int REQUEST_CODE_PERSON_CARD_FROM_ME = 0x09;
    
    /**
     * Used when a list item's card is opened; the result may carry the notice back marked as done.
     */
    private static final int REQUEST_CODE_PERSON_CARD_FROM_LIST = 0x0b;
    
    private TextView titleView;
    
    private TextView hintView;
    
    private Button actionButton;
    
    private ImageLoader imageLoader;
    
    private ProgressBar progressBar;
    
    View selfCardView;
    
    View loadingView;

    View emptyContainer;
    
    /**
     * Read from the "forward" intent extra. It selects whether enabling matching goes on to load
     * updates or only refreshes the intro texts.
     */
    private boolean fromForward;
    
    View sectionView;
    
    View updateAllButton;
    
    ListView listView;
    
    UpdateAdapter adapter;
    
    ImageCache scrollController;
    
    int pendingCount;
    
    // 未推送项
    int pushCount;
    
    /**
     * Rebuilt by processNotifyList. It holds only type 2 and type 3 notices whose contact was
     * found locally.
     */
    ArrayList<UserUpdateNotifyInfo> notifyInfos;
    
    ArrayList<Long> selectedIds = new ArrayList<Long>();
    
    /**
     * Interrupted and cleared in onDestroy.
     */
    Thread refreshThread = null;
    
    Thread responseThread = null;
    
    Handler handler = new UpdateHandler(this);
    
    ProgressDialog progressDialog;

    /**
     * Kept so saveAll can skip starting a new save while one is still running.
     */
    AsyncTask<Void, Void, Void> saveTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2130903164);
        // Defaults to false when the extra is absent.
        fromForward = this.getIntent().getBooleanExtra("forward", false);
        bindViews();
        AppLog.debug("ANR", "onCreate");
        // The update list is loaded only when the screen was opened with "forward" and matching is
        // already on; otherwise the intro state is shown.
        if(fromForward && Config.getUser().isEnableContactMatch() == 1)
        {
            loadMaterialUpdate();
        }
        else
        {
            initData();
        }
    }
    
    private void bindViews()
    {
        findViewById(2131296805).setOnClickListener(this);
        titleView = (TextView)findViewById(2131296453);
        titleView.setText(2131427605);

        loadingView = findViewById(2131296770);
        progressBar = (ProgressBar)findViewById(2131296302);
        
        hintView = (TextView)findViewById(2131296503);

        actionButton = (Button)findViewById(2131296771);
        actionButton.setOnClickListener(this);

        selfCardView = findViewById(2131296831);

        sectionView = findViewById(2131296445);
        sectionView.findViewById(2131296768).setOnClickListener(this);
        updateAllButton = sectionView.findViewById(2131296769);
        updateAllButton.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.contact);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        emptyContainer = findViewById(2131296443);
        
        imageLoader = new ImageLoaderBuilder(this).build();
        // Image loading is paused and resumed through this in onScrollStateChanged.
        scrollController = ImageConfigs.createAvatarConfig(MaterialUpdateActivity.this, 0.1f, 180);
    }
    
    final void initData()
    {
        AppLog.debug("ANR", "initData");
        String hint = null;
        // Matching off: the hint is rendered as HTML, and when opened with "forward" a centred
        // bold heading is prepended to it.
        if(Config.getUser().isEnableContactMatch() != 1)
        {
            hint = getString(2131427606);
            if(fromForward)
            {
                hint = "<p style=\"text-align:center; display:block;\"><b>" + getString(2131427607)
                        + "</b></p>" + hint;
            }
            hintView.setText(Html.fromHtml(hint));
            hintView.setBackgroundResource(0);
            hintView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            actionButton.setText(2131427595);
        }
        else
        {
            hintView.setText(2131427608);
            hintView.setBackgroundColor(getResources().getColor(2131165192));
            hintView.setGravity(Gravity.CENTER);
            actionButton.setText(2131427610);
        }
    }
    
    /**
     * Disables the button only when every notice has is_do equal to 1. It never re-enables it, and
     * a null or empty list leaves it unchanged.
     */
    final void updateAllButtonState(List<UserUpdateNotifyInfo> notifyInfos)
    {
        if(notifyInfos != null && notifyInfos.size() > 0)
        {
            int count = 0;
            for(UserUpdateNotifyInfo item : notifyInfos)
            {
                if(item.is_do == 1)
                    count++;
            }
            if(count == notifyInfos.size())
            {
                updateAllButton.setEnabled(false);
                updateAllButton.getBackground().setAlpha(128);
            }

        }
    }
    
    final void loadMaterialUpdate()
    {
        AppLog.debug("ANR", "initMaterialUpdateData:" + System.currentTimeMillis());
        titleView.setText(2131427631);
        // Hides the list, empty view, section, self card and action button, and shows only the
        // loading view and spinner while data is fetched.
        listView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        sectionView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        selfCardView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        
        hintView.setText(2131427614);
        hintView.setBackgroundResource(0);
        hintView.setGravity(Gravity.CENTER);
        
        actionButton.setVisibility(View.GONE);
        // A negative friend_update_number sends a notify request first; otherwise the fetch thread
        // starts directly.
        if(Config.getUser().friend_update_number < 0)
        {
            UserUpdateNotifyRequest request = new UserUpdateNotifyRequest(0);
            Config.asynPost(request.getData(), new UpdateRequestCallback(this, request));
        }
        else
        {
            fetchUserUpdate();
        }
    }
    
    private void fetchUserUpdate()
    {
        AppLog.debug("ANR", "getUserUpdate:" + System.currentTimeMillis());
        // Kept in refreshThread so onDestroy can interrupt it.
        refreshThread = new Thread(new FetchRunnable(this));
        refreshThread.start();
    }
    
    /**
     * Expects notifyInfos and pushCount to be filled already, since the adapter is built from
     * them.
     */
    final void initView()
    {
        AppLog.debug("ANR", "initMaterialUpdateView start:" + System.currentTimeMillis());
        bindContactHeader();
        updateSectionVisibility();

        adapter = new UpdateAdapter(this, this, notifyInfos, pushCount);
        listView.setAdapter(adapter);
        AppLog.debug("ANR", "initMaterialUpdateView end:" + System.currentTimeMillis());
    }
    
    private void bindContactHeader()
    {
        selfCardView.setVisibility(View.VISIBLE);
        // The built contact is stored as the card's tag.
        ContactsBean self = ContactsUtils.buildSelfContact(this);
        selfCardView.setTag(self);
        selfCardView.setOnClickListener(this);
        ImageView avatarImage = (ImageView)findViewById(R.id.message_tv);

        String image = Config.getUser().getAvatar();
        // The account's avatar takes priority; the self contact's profile image is used only when
        // it is null or empty.
        if(TextUtils.isEmpty(image))
            image = self.getProfile_image_url();
        // Removing the cached entry before display makes the loader fetch the avatar again rather
        // than reuse a copy cached under the same key.
        imageLoader.getImageCache().remove(image);
        imageLoader.displayImage(image, avatarImage);

        ((TextView)findViewById(2131296307)).setText(self.getDisplay_name());
        String phoneNumber = null;
        // Shows the first phone of the self contact, or no text when it has none.
        if(self.getPhonesList() != null && self.getPhonesList().size() > 0)
            phoneNumber = self.getPhonesList().get(0).getData1();
        ((TextView)findViewById(2131296432)).setText(phoneNumber);
        findViewById(R.id.phone_local).setOnClickListener(this);
    }
    
    /**
     * Shows the section only for a non-empty list. "Update all" stays enabled, at full opacity,
     * while any notice is undone (is_do 0) and not type 1; otherwise it is greyed out at alpha
     * 128.
     */
    final void updateSectionVisibility()
    {
        if(notifyInfos != null && notifyInfos.size() > 0)
        {
            sectionView.setVisibility(View.VISIBLE);
            // 判断是否更新全部置灰
            boolean hasUndo = false;
            for(UserUpdateNotifyInfo info : notifyInfos)
            {
                if(info.is_do == 0 && info.type != 1)
                {
                    hasUndo = true;
                    break;
                }
            }

            if(!hasUndo)
            {
                updateAllButton.setEnabled(false);
                updateAllButton.getBackground().setAlpha(128);
            }
            else
            {
                updateAllButton.setEnabled(true);
                updateAllButton.getBackground().setAlpha(255);

            }
        }
        else
        {
            sectionView.setVisibility(View.GONE);
        }
    }
    
    private void saveAll()
    {
        if(notifyInfos != null && notifyInfos.size() < 0)
            return;

        MobclickAgent.onEvent(getApplicationContext(), "contacts_update_all_save");
        // A second tap while the previous task is RUNNING is ignored, so saves never overlap.
        if(saveTask == null || saveTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            saveTask = new SaveAllTask(this);
            saveTask.execute();
        }
    }
    
    private void confirmSaveAll()
    {
        if(notifyInfos != null && notifyInfos.size() < 0)
            return;

        CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
        dialog.setTitle(2131427864);
        dialog.getMessageTextView().setText(
                getString(2131427615, titleView.getText()));
        dialog.setOkButtonClickListener(new SaveAllConfirmListener(this, dialog));
        dialog.show();
    }
    
    private void confirmContactMatch()
    {
        CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
        dialog.setTitle(2131427864);
        dialog.getMessageTextView().setText(2131427612);
        dialog.getOkButton().setText(2131427610);
        dialog.setOkButtonClickListener(new ContactMatchConfirmListener(this, dialog));
        dialog.show();
    }
    
    /**
     * Keeps a notice only if a local contact with a positive contact id is found for it, and
     * attaches that contact. Types other than 2 and 3 are dropped.
     */
    public void processNotifyList(List<UserUpdateNotifyInfo> list)
    {
        pushCount = 0;
        notifyInfos = new ArrayList<UserUpdateNotifyInfo>();
        AddPhoneNotifyBody body = null;
        String number = null;
        Gson gson = Config.mGson;
        for(UserUpdateNotifyInfo item : list)
        {
            ContactsBean bean = so.contacts.hub.data.ContactFinder.findContact(this, item);
            if(bean == null || bean.getContact_id() <= 0)
                continue;

            item.contact = bean;
            switch(item.type)
            {
                case 2:
                    if(item.notify_body != null)
                    {
                        // A notice that already carries a parsed body reuses it; otherwise
                        // contact_obj is parsed as JSON once and cached on the item.
                        body = (AddPhoneNotifyBody)item.notify_body;
                    }
                    else
                    {
                        body = gson.fromJson(item.contact_obj, AddPhoneNotifyBody.class);
                        item.notify_body = body;
                    }
                    
                    boolean isMatched = false;
                    if(!TextUtils.isEmpty(body.add_phone) && item.contact != null && item.contact.getPhonesList() != null
                            && item.contact.getPhonesList().size() > 0)
                    {
                        for(ObjectItem phone : item.contact.getPhonesList())
                        {
                            number = phone.getData1();
                            if(!TextUtils.isEmpty(number))
                            {
                                // Separators are stripped before comparing. For example, "+86 138
                                // 0000 0000" becomes "+8613800000000", which has 14 characters and
                                // is cut to its last 11, "13800000000".
                                number = number.replace("-", "").replace(" ", "");
                                int length = number.length();
                                // 带国家码的号码只取后11位
                                if(length == 13 || length == 14)
                                    number = number.substring(length - 11, length);
                            }
                            // A phone with an empty number is compared unchanged; since add_phone
                            // is non-empty here, it cannot match.
                            if(body.add_phone.equals(number))
                            {
                                isMatched = true;
                                break;
                            }
                        }
                    }
                    // A match means the phone is already on the contact. The notice is marked done
                    // and pushed, so it is not counted in pushCount.
                    item.is_do = isMatched ? 1 : 0;
                    item.is_push = isMatched ? 1 : item.is_push;
                    if(item.is_push == 0)
                        pushCount++;
                    notifyInfos.add(item);
                    break;

                // Type 3 notices are kept as they are; only their push flag is counted.
                case 3:
                    if(item.is_push == 0)
                        pushCount++;

                    notifyInfos.add(item);
                    break;
            }
        }
    }
    
    protected void handleResponse(UserUpdateNotifyResponse response)
    {
        // The response is processed off the main thread in its own thread.
        responseThread = new Thread(new ResponseRunnable(this, response));
        responseThread.start();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_PERSON_CARD_FROM_LIST)
        {
            if(data == null)
                return;

            UserUpdateNotifyInfo notifyinfo = (UserUpdateNotifyInfo)data
                    .getSerializableExtra(ConstantsParameter.FRIEND_UPDATE);
            // Only a notice returned as done (is_do 1) changes the list; a cancel with no data or
            // an undone notice leaves it as is.
            if(notifyinfo == null || notifyinfo.is_do != 1)
                return;

            if(notifyInfos == null || notifyInfos.size() <= 0)
                return;

            // Every list item with the same id is marked done, and the adapter is refreshed to
            // redraw it.
            for(UserUpdateNotifyInfo item : notifyInfos)
            {
                if(item.id == notifyinfo.id)
                {
                    item.is_do = 1;
                    if(adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else if(requestCode == REQUEST_CODE_PERSON_CARD_FROM_ME)
        {
            // Rebinds the header so an edited profile or avatar shows at once.
            bindContactHeader();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case 2131296805:
                finish();
                break;
            case 2131296831:
            {
                Intent intent = new Intent(this, PersonCardActivity.class);
                intent.putExtra(ConstantsParameter.CONTACT_ME, true);
                startActivityForResult(intent, REQUEST_CODE_PERSON_CARD_FROM_ME);
                
                break;
            }
            case R.id.phone_local:
                MobclickAgent.onEvent(this, "me_click_edit");
                // The profile editor opens only when storage is ready; otherwise a long toast is
                // shown.
                if(StorageUtil.isStorageReady(MaterialUpdateActivity.this))
                    startActivityForResult(new Intent(MaterialUpdateActivity.this, EditProfileActivity.class),
                            REQUEST_CODE_PERSON_CARD_FROM_ME);
                else
                    Toast.makeText(MaterialUpdateActivity.this, 2131427362, 1).show();
                break;
            case 2131296771:
                // With matching already on, the button asks for confirmation. With it off, it
                // turns matching on, records the setting, refreshes the screen and starts a sync.
                if(Config.getUser().isEnableContactMatch() == 1)
                    confirmContactMatch();
                else
                {
                    Config.getUser().enableContactMatch(true);
                    ContactActions.setUseContact(1);
                    // Without "forward", initData is called again and now shows the matching-on
                    // texts; with it, the update list is loaded.
                    if(!fromForward)
                        initData();
                    else
                        loadMaterialUpdate();
                    MobclickAgent.onEvent(this, "contacts_update_contact_match");
                    SyncScheduler.startSyncService(this, 3);
                }

                break;
            case 2131296768:
                confirmSaveAll();
                break;
            case 2131296769:
                saveAll();
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Only the refresh thread is interrupted here; responseThread and saveTask are left to
        // run.
        if(refreshThread != null)
        {
            refreshThread.interrupt();
            refreshThread = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MobclickAgent.onEvent(this, "contacts_update_in_card");
        UserUpdateNotifyInfo userUpdateNotifyInfo = (UserUpdateNotifyInfo)parent.getItemAtPosition(position);
        Intent intent = new Intent(this, PersonCardActivity.class);
        // The raw contact id is always passed. The notice itself is attached only when it is still
        // undone or is type 1, so the card screen gets it only in those cases.
        intent.putExtra(ConstantsParameter.RAW_CONTACT_ID, userUpdateNotifyInfo.contact.getRaw_contact_id());
        if(userUpdateNotifyInfo.is_do == 0 || userUpdateNotifyInfo.type == 1)
            intent.putExtra(ConstantsParameter.FRIEND_UPDATE, userUpdateNotifyInfo);

        // Type 1 notices also carry the contact's first phone number, or null when the contact has
        // none.
        if(userUpdateNotifyInfo.type == 1)
        {
            String phone = null;
            if(userUpdateNotifyInfo.contact.getPhonesList() != null
                    && userUpdateNotifyInfo.contact.getPhonesList().size() > 0)
                phone = userUpdateNotifyInfo.contact.getPhonesList().get(0).getData1();
            intent.putExtra(ConstantsParameter.NUMBER, phone);
        }
        startActivityForResult(intent, REQUEST_CODE_PERSON_CARD_FROM_LIST);

    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 2 is AbsListView's fling state: image work pauses while flinging and resumes when the
        // list is idle or touch-scrolled.
        if(scrollState == 2)
        {
            scrollController.setPauseWork(true);
          
        }
        else
        {
            scrollController.setPauseWork(false);
        }
    }
    
    /**
     * Returns a new list. With selected true, only ids of notices whose is_push is 0 are
     * collected; with false, every id is. The selectedIds field is not touched.
     */
    final List<Long> collectIds(List<UserUpdateNotifyInfo> notifyList, boolean selected)
    {
        List<Long> selectedIds = new ArrayList<Long>();
        if(notifyList == null && notifyList.size() < 0)
            return selectedIds;
        
        for(UserUpdateNotifyInfo item : notifyList)
        {
            if(selected && item.is_push != 0)
                continue;
            selectedIds.add(item.id);
        }
        return selectedIds;
    }

}
