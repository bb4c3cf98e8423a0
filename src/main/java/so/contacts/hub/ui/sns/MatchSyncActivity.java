/*
 * Shows which phone contacts have matches, either from stored match results (mode 3) or by
 * starting a WeChat account sync and uploading contacts to the server in batches of 20 (mode 4,
 * the default). onCreate binds views and listeners, reads the "forward" extra and hands off to
 * setupByMode, which picks the branch. In mode 4 the activity finds the WeChat sync account and
 * its authorities, registers two broadcast receivers and starts MatchContactsRunnable on a new
 * thread. uploadContactsForMatch reports progress only by sending numbered messages to handler.
 * onDestroy unregisters the receivers and turns back on the notifications that mode 4 turned off.
 */
package so.contacts.hub.ui.sns;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactMatchInfo;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.MobileMatchResultInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.bean.MatchContactsRequest;
import so.contacts.hub.http.bean.MatchContactsResponse;
import so.contacts.hub.ui.BaseActivity;

/**
 * 匹配同步界面
 */
public class MatchSyncActivity extends BaseActivity implements View.OnClickListener
{
    LinearLayout     guideLayout;
    GridView         gridView;
    TextView         countView;
    TextView         statusText;
    ImageView        refreshIcon;
    ImageView        helpIcon;
    TextView         emptyText;
    TextView         actionText;
    LinearLayout     helpLayout;
    ContactsBean     selectedContact;
    ContactsApp      app;
    
    /**
     * Read from the "forward" intent extra, defaulting to 4; only 3 and 4 change behaviour in
     * setupByMode and onClick, so any other value leaves the list unconfigured and clicks on the
     * count and action views do nothing.
     */
    int              forwardMode;
    ImageCache     dbHelper;
    MatchListAdapter adapter;                                                  // 列表结果适配器
    boolean          hasContact = false;                                       // 是否有选定的联系人
    
    List<ContactsBean> contacts = new ArrayList<ContactsBean>();
    
    // 同步服务的一些变量
    SyncStatusReceiver syncReceiver;
    boolean          syncing        = false;                                     // 是否正在进行同步
    boolean          pending        = false;                                     // 是否处于等待状态
    
    WxMatchCompleteReceiver statusReceiver;
    
    /**
     * Filled by loadSyncAccounts with the authorities of the WeChat account type;
     * requestWeixinSync asks for one manual sync per entry, so while this is empty a refresh only
     * shows the loading animation.
     */
    private List<String> authorities   = new ArrayList<String>();
    /**
     * Stays null until loadSyncAccounts finds an account of the WeChat type.
     */
    private Account      syncAccount   = null;
    
    /**
     * Matching work reports through numbered messages (3, 5, 6, 7) sent here rather than by
     * touching views itself.
     */
    Handler          handler        = new MatchSyncHandler(this);                 // 多线程结果处理
    
    @Override
    public void onClick(View v)
    {
        // The help layout opens the guide in every mode; the count and action views act only in
        // the modes listed below.
        switch (v.getId())
        {
        case R.id.match_weixin_tip:
            MobclickAgent.onEvent(this, "match_weixin_helpe_guidpage_appear_nums");
            startActivity(new Intent(this, WxGuideActivity.class));
            break;
        case R.id.match_weixin_dec:
            switch (forwardMode)
            {
            // In mode 3 the count view runs ShowEmptyResultRunnable through Config.execute instead
            // of syncing.
            case 3:
                Config.execute(new ShowEmptyResultRunnable(this));
                break;
            case 4:
                requestWeixinSync();
                MobclickAgent.onEvent(this, "match_refresh_by_click_weixin_nums");
                break;
            }
            break;
        case R.id.insert_detail_action:
            switch (forwardMode)
            {
            case 4:
                finish();
                break;
            }
            break;
        }
    }
    
    private void setListeners()
    {
        // All clickable views share this activity's onClick, which tells them apart by view id.
        helpLayout.setOnClickListener(this);
        countView.setOnClickListener(this);
        gridView.setOnScrollListener(new MatchListScrollListener(this));
        actionText.setOnClickListener(this);
    }
    
    private void bindViews()
    {
        guideLayout = (LinearLayout) findViewById(R.id.match_weixin_guide);
        gridView = (GridView) findViewById(R.id.match_weixin_list_grid);
        countView = (TextView) findViewById(R.id.match_weixin_dec);
        helpIcon = (ImageView) findViewById(R.id.insert_detail_icon);
        statusText = (TextView) findViewById(R.id.dec_content);
        refreshIcon = (ImageView) findViewById(R.id.match_weixin_dec_offline);
        emptyText = (TextView) findViewById(R.id.empty);
        actionText = (TextView) findViewById(R.id.insert_detail_action);
        helpLayout = (LinearLayout) findViewById(R.id.match_weixin_tip);
    }
    
    void showLoading(ImageView icon)
    {
        statusText.setText(R.string.sync_load);
        countView.setBackgroundResource(R.color.dec_number_normal);
        icon.setBackgroundResource(R.drawable.refresh_bg_loading);
        Animation loadAnim = AnimationUtils.loadAnimation(this, R.anim.loadinganim);
        loadAnim.setInterpolator(new LinearInterpolator());
        // Repeats forever, so the icon keeps spinning until hideLoading clears the animation.
        loadAnim.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(loadAnim);
    }
    
    void hideLoading(ImageView icon)
    {
        // Stops the endless rotation started by showLoading before the icon is hidden.
        icon.clearAnimation();
        icon.setVisibility(View.INVISIBLE);
        countView.setBackgroundResource(R.drawable.dec_number_refresh);
    }
    
    /**
     * requestWeixinSync: 请求同步联系人，手动同步
     */
    final void requestWeixinSync()
    {
    	// The flag is written with commit(), so it is stored before any sync request is sent.
    	getSharedPreferences("c_setting", 0).edit().putBoolean("start_weixin_sync" , true).commit();
        for (String authority : authorities)
        {
            Bundle extras = new Bundle();
            // SYNC_EXTRAS_MANUAL marks each request as user-started, so the framework runs it even
            // when automatic sync is off.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(syncAccount, authority, extras);
        }
        showLoading(refreshIcon);
    }
    
    // 注册接受同步结束的广播
    private void registerSyncReceivers()
    {
        // Both receivers are created only in mode 4; onDestroy checks them for null because mode 3
        // never registers them.
        syncReceiver = new SyncStatusReceiver(this);
        statusReceiver = new WxMatchCompleteReceiver(this);
        // 注册接收同步的广播
        ContactsUtils.registerUpdateReceiver(this, syncReceiver);
        // 注册onStatusChanged广播
        IntentFilter filter = new IntentFilter(ConstantsParameter.WEIXIN_SYNC_STATUS_CHANGE);
        registerReceiver(statusReceiver, filter);
    }
    
    // 初始化同步过程的API
    private void loadSyncAccounts()
    {
        // 将同步的authorities列表读取出来
        Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
        // Both fields are reset, so a second call rebuilds the list instead of appending to it.
        authorities = new ArrayList<String>();
        syncAccount = null;
        
        // 首先获得全部同步AuthorityList
        SyncAdapterType[] types = ContentResolver.getSyncAdapterTypes();
        if (types != null && types.length > 0)
        {
            for (SyncAdapterType type : types)
            {
                // Groups authorities by account type; for example adapters (A,x), (A,y), (B,z)
                // give {A: [x, y], B: [z]}.
                if (!hashMap.containsKey(type.accountType))
                {
                    hashMap.put(type.accountType, new ArrayList<String>());
                }
                hashMap.get(type.accountType).add(type.authority);
            }
        }
        
        Account[] account = AccountManager.get(this).getAccounts();
        if (account != null && account.length > 0)
        {
            for (Account acc : account)
            {
                // Every account of this type adds its type's authorities and the last one wins as
                // syncAccount, so two such accounts put each authority in the list twice.
                if(acc.type.equals("com.tencent.mm.account"))
                {
                    syncAccount = acc;
                    if(hashMap.containsKey(acc.type)){
                        List<String> tmp = hashMap.get(acc.type);
                        if (tmp != null && tmp.size() > 0)
                        {
                            for (String a : tmp)
                            {
                                authorities.add(a);
                            }
                        }
                    }
                }
            }
        }
        // The same account and authorities are also stored in DataManager, so other code can read
        // the target of this sync.
        DataManager.getInstance(this).setTarget_authority_list(authorities);
        DataManager.getInstance(this).setTarget_account(syncAccount);
    }
    
    // 開始同步过程
    final void startSyncThread()
    {
        new Thread(new MatchContactsRunnable(this)).start();
    }
    
    //开始匹对联系人
    final void uploadContactsForMatch()
    {
        // Message 5 is always sent first; message 6 ends both the no-contacts path and a normal
        // finish.
        handler.sendEmptyMessage(5);
        
        List<ContactsBean> temp = DataManager.getInstance(getApplicationContext()).getContactsAll();
        if (temp == null || temp.isEmpty())
        {
            handler.sendEmptyMessage(6);
            return ;
        }
        
        // Old results are deleted only once contacts are known to exist, so with no contacts the
        // previous results stay stored.
        Config.getDatabaseHelper().getMatchResultDao().deleteAll();
        
        // 复制资料
        List<ContactsBean> contacts = new ArrayList<ContactsBean>(temp);
        List<ContactMatchInfo> infos = new ArrayList<ContactMatchInfo>(20);
        for (int i = 0; i < contacts.size(); i++)
        {
            // 生成请求的数据列表
            ContactMatchInfo npcItem = new ContactMatchInfo();
            npcItem.name = contacts.get(i).getDisplay_name();
            npcItem.mobiles = extractPhones(contacts.get(i).getPhonesList());
            infos.add(npcItem);
            
            // 不够就不提交到服务器
            if (infos.isEmpty() || ((infos.size() % 20) != 0 && (i != contacts.size() - 1)))
            {
                continue;
            }
            MatchContactsRequest request = new MatchContactsRequest(3, infos);
            try
            {
                String url = Config.getServerUrl();
                // 以下为获取从服务器匹配的结果
                String jsonStr = Config.requestByPost(url, request.getData());
                MatchContactsResponse response = request.getObject(jsonStr);
                // A failed or empty response stores nothing and sends no message; the batch is
                // still cleared below and the loop goes on to the next one.
                if (response.isSuccess() && response.mmri_list != null && !response.mmri_list.isEmpty())
                {
                    Config.getDatabaseHelper().getMatchResultDao().insertAll(response.mmri_list);
                    // Sent once for each batch that stored results, so the 45-contact example can
                    // send it up to three times.
                    handler.sendEmptyMessage(3);
                }
            }
            catch (IOException e)
            {
                // The matching ends here: the user is told the network failed, not that it finished.
                handler.sendEmptyMessage(7);
                return;
            }
            infos.clear();
        }
        handler.sendEmptyMessage(6);
    }
    
    /**
     * 将手机号码列表中的号码格式化成指定的格式
     * 
     * @param list
     *            手机对像列表
     * @return
     */
    private List<String> extractPhones(List<ObjectItem> list)
    {
        // Returns null for a null or empty list; otherwise each number is formatted, null items
        // and blank data1 values are skipped, and the result can be an empty list.
        if (list != null && !list.isEmpty())
        {
            List<String> result = new ArrayList<String>(list.size());
            for (ObjectItem po : list)
            {
                if (po != null && !TextUtils.isEmpty(po.getData1()))
                {
                    String phone = ContactsUtils.formatPhoneNumber(po.getData1());
                    result.add(phone);
                }
            }
            return result;
        }
        return null;
    }
    
    // 添加一个Contacts异步加载过程
    private void loadContactsAsync()
    {
        // The loading runs through Config.execute, not directly on this thread.
        Config.execute(new LoadMatchResultRunnable(this));
    }
    
    /**
     * 初始化界面
     */
    private void setupByMode()
    {
        app = (ContactsApp) getApplication();
        // The image config is created in every mode, before the mode switch.
        dbHelper = ImageConfigs.createSmallAvatarConfig(this);
        switch (forwardMode)
        {
        case 3:
            helpIcon.setImageResource(R.drawable.card_icon_share);
            // 隐藏帮助层
            guideLayout.setVisibility(View.GONE);
            loadContactsAsync();
            break;
        case 4:
            // hasContact is set to true even when the intent has no contact extra and
            // selectedContact is null.
            selectedContact = (ContactsBean) getIntent().getSerializableExtra(ConstantsParameter.CONTACTS);
            hasContact = true;
            // Turned off for as long as this screen lives; onDestroy turns it back on.
            DataManager.getInstance(MatchSyncActivity.this).setNeedSendNotify(false);
            helpIcon.setImageResource(R.drawable.match_icon_share);
            registerSyncReceivers();
            getSharedPreferences("c_setting", 0).edit().putBoolean("is_need_wechat_guide", false)
                    .commit();
            getSharedPreferences("c_setting", 0).edit().putBoolean(
                    "is_need_show_weixin_in_contacts_list", true).commit();
            // 判断是否安装了微信 并且是否注册过微信账号
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
  
            // The sync path needs both the WeChat app installed and a WeChat account present;
            // failing either one shows the help guide.
            if (api.isWXAppInstalled() && ContactsUtils.hasWechatAccount(this))
            {
                //有微信并且有微信的登录账号 
                // 隐藏帮助层
                guideLayout.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // 读出本机所有的同步服务authorities
                loadSyncAccounts();

                // The matching thread is started after this check whether or not a sync is already
                // running.
                boolean active = false;
                boolean pending = false;
                // The loop stops at the first authority whose sync is active or pending, setting
                // syncing and showing the loading icon; if none match syncing ends false, and with
                // no authorities the loop never runs.
                for (String authority : authorities)
                {
                    active |= ContentResolver.isSyncActive(syncAccount, authority);
                    pending |= ContentResolver.isSyncPending(syncAccount, authority);
                    if (active || pending)
                    {
                        syncing = true;
                        showLoading(refreshIcon);
                        break;
                    }
                    syncing = false;
                }
                // 立即开始同步
                startSyncThread();
            }
            else
            { 
                // 未安装或者没微信账户 显示帮助层 等待用户操作
                MobclickAgent.onEvent(this, "match_enter_by_click_weixin_helppage");
                guideLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                refreshIcon.setBackgroundResource(R.drawable.match_icon_refresh);
                countView.setVisibility(View.GONE);
                statusText.setText(R.string.help_and_detail);
            }
            break;
        }
    }
    
    // 显示匹配结果
    protected void showResults(List<MobileMatchResultInfo> infos)
    {
        // With no results the grid, count and action views are hidden and two hint texts are
        // shown.
        if (infos == null || infos.isEmpty())
        {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_match_result_hint);
            statusText.setText(R.string.no_match_result_hint_2);
            countView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.VISIBLE);
            countView.setText(infos != null ? String.valueOf(infos.size()) : "0");
            // The adapter is built once, on the first non-empty result; later calls only pass it
            // the new list.
            if (adapter == null)
            {
                adapter = new MatchListAdapter(this, null);
                adapter.setResults(infos);
                gridView.setAdapter(adapter);
            }
            else
            {
                adapter.updateResults(infos);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_weixin_list);
        bindViews();
        setListeners();
        forwardMode = getIntent().getIntExtra("forward", 4);
        String fullScreenNotify = getIntent().getStringExtra("notify_weixin");
        // Calling equals on the constant handles a missing extra, since the null string simply
        // fails the comparison.
        if ("enter_into_weixin".equals(fullScreenNotify))
        {
        	MobclickAgent.onEvent(this, "match_enter_weixin_from_notification");
        }
        setupByMode();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (syncReceiver != null)
        {
            unregisterReceiver(syncReceiver);
        }
        if (statusReceiver != null)
        {
            unregisterReceiver(statusReceiver);
        }
        // Turns back on the notifications switched off in mode 4; mode 3 also sets the flag to
        // true here.
        DataManager.getInstance(MatchSyncActivity.this).setNeedSendNotify(true);
    }
    
}
