/*
 * Shows one circle room as an ActivityGroup: file, chat and photo child activities are started
 * through LocalActivityManager and their decor views become the three pages of a HomeViewPager
 * under a PagerTabStrip. Intent extras give the circle name, jid, starting tab ("forward", default
 * 1, the chat page) and an optional CircleInfo whose members are put into memberMap without
 * duplicates and stored in ContactsApp for other screens. Tab selection and the start, resume and
 * pause callbacks are passed on to the child activity of the current page through its static
 * getInstance. A receiver registered in onCreate and removed in onDestroy lets a broadcast close
 * the room.
 */
package so.contacts.hub.ui.circle;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.TabPagerAdapter;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.widget.HomeViewPager;

public class RoomActivity extends ActivityGroup implements View.OnClickListener{
	
	/**
	 * Set in the constructor, so it refers to the most recently created room.
	 */
	private static RoomActivity instance;
	
    public HomeViewPager viewPager;

    private List<View> pageViews;
    public String circleName;
    public String circleJid;

    /** 视图组件 **/
    TextView titleText;
    RelativeLayout backView;
    TabPagerAdapter pagerAdapter;

    LocalActivityManager activityManager;

    int tabIndex = 0, photoTabIndex = 0;
    ContactsApp app;

    private int forwardIndex;
    /**
     * Counts list entries, including nulls and duplicate members.
     */
    private int memberTotal = 1;
    Map<String, CircleMember> memberMap = new HashMap<String, CircleMember>();

    public RoomActivity() {
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.room_activity_roommain);
        activityManager = getLocalActivityManager();
        app = (ContactsApp)getApplicationContext();
        circleName = getIntent().getStringExtra("circle_name");
        circleJid = getIntent().getStringExtra("circle_jid");
        forwardIndex = getIntent().getIntExtra("forward", 1);
        CircleInfo circle = (CircleInfo) getIntent().getSerializableExtra("circle_info");
        // Size of the raw list: 4 entries with one repeated op_u_id give memberTotal 4 but only 3
        // map entries.
        int tempMemberTotal = 0;
        if(circle != null && circle.circle_member_list != null){
            tempMemberTotal = circle.circle_member_list.size();
            for(CircleMember member:circle.circle_member_list){
                // Null entries are skipped and the first member seen for an op_u_id is kept.
                if(member != null && !memberMap.containsKey(member.op_u_id)){
                    memberMap.put(member.op_u_id, member);
                }
            }
            //将成员存储到ContactsApp
            app.setCircleMembers(memberMap);
        }
        initViews();
        bindListeners();
        //注册销毁本页面的广播
        destroyReceiver = new RoomFinishReceiver(this);
        // Must stay paired with the unregister in onDestroy.
        registerReceiver(destroyReceiver, new IntentFilter(ConstantsParameter.DESTORY_ROOMACTIVITY));
        titleText.setText(circleName);
        memberTotal = tempMemberTotal;
    }

    /** 初始化视图和viewpager **/
    private void initViews() {
        viewPager = (HomeViewPager) findViewById(R.id.vPager);

        backView = (RelativeLayout) findViewById(R.id.backView);

        
        PagerTabStrip pagerTabStrip = (PagerTabStrip)findViewById(R.id.pagerTabStrip);
        pagerTabStrip.setTabIndicatorColorResource(R.color.prim_red);
        pagerTabStrip.setDrawFullUnderline(false);
        pagerTabStrip.setTextColor(getResources().getColor(R.color.prim_black_paincil));
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText = (TextView) findViewById(R.id.roommain_title);
        Intent fileActivIntent = new Intent(this, RoomFileActivity.class);
        Intent chatActivIntent = new Intent(this, RoomChatActivity.class);
        Intent photoActivIntent = new Intent(this, RoomPhotoActivity.class);
        // Start order fixes page positions, 0 files, 1 chat, 2 photos, which selectTab, the
        // lifecycle switches and the circle_tab titles all rely on.
        View fileView = activityManager
                .startActivity("RoomFileActivity", fileActivIntent).getDecorView();
        View chatView = activityManager
                .startActivity("RoomChatActivity", chatActivIntent).getDecorView();
        View photoView = activityManager
                .startActivity("RoomPhotoActivity", photoActivIntent).getDecorView();
        pageViews = new ArrayList<View>();
        pageViews.add(fileView);
        pageViews.add(chatView);
        pageViews.add(photoView);
        String[] pageTitles = getResources().getStringArray(R.array.circle_tab);
        pagerAdapter = new TabPagerAdapter(pageViews, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new RoomPageChangeListener(this));
        // selectTab is called directly so the starting tab gets its hook without waiting for a
        // page change.
        viewPager.setCurrentItem(forwardIndex);
        selectTab(forwardIndex);
    }
    
    /**
     * Needs the child activities to have been started in initViews, since each hook is reached
     * through getInstance; other positions do nothing.
     */
    void selectTab(int position){
        switch(position){
        case 0:
            RoomFileActivity.getInstance().onTabShow();
            break;
        case 1:
            RoomChatActivity.getInstance().onTabShow();
            break;
        case 2:
            RoomPhotoActivity.getInstance().registerPicObserver();
            break;
        default:
            break;

        }
    }

    /*
     * 绑定各个组件的点击监听
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
    }
    
    /** 更新群组名称 **/
    public void setCircleTitle(String circleName){
        titleText.setText(circleName);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new extras rather than the first
        // launch's.
        setIntent(intent);
        activityManager = getLocalActivityManager();
        circleName = getIntent().getStringExtra("circle_name");
        circleJid = getIntent().getStringExtra("circle_jid");
        forwardIndex = getIntent().getIntExtra("forward", 1);
        // Views are built only if they do not exist yet; otherwise the pager just moves to the
        // requested tab, and memberMap and ContactsApp's members are not rebuilt.
        if (viewPager == null) {
            initViews();
            bindListeners();
            CircleInfo circle = (CircleInfo) getIntent().getSerializableExtra("circle_info");
            int tempMemberTotal = circle != null && circle.circle_member_list != null
                    ? circle.circle_member_list.size() : 0;
            titleText.setText(circleName);
            memberTotal = tempMemberTotal;
        } else {
            viewPager.setCurrentItem(forwardIndex);
            selectTab(forwardIndex);
        }
    }

    @Override
    protected void onStart() {
        // Runs the current page's tab hook before the group's own onStart.
        switch (viewPager.getCurrentItem()) {
        case 0: {
            RoomFileActivity.getInstance().onTabShow();
            break;
        }
        case 1:
            RoomChatActivity.getInstance().onTabShow();
            break;
        case 2:
            RoomPhotoActivity.getInstance().registerPicObserver();
            break;
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
		MobclickAgent.onResume(this);
        super.onResume();
        // Only the file page gets resume and pause calls; the chat page matches a case that does
        // nothing, and the photo page has no case.
        switch (viewPager.getCurrentItem()) {
        case 0: {
            RoomFileActivity.getInstance().onTabResume();
            break;
        }
        case 1:
            break;
        }
    }

    @Override
    protected void onPause() {
		MobclickAgent.onPause(this);
        switch (viewPager.getCurrentItem()) {
        case 0:
            RoomFileActivity.getInstance().onTabPause();
            break;
        case 1:
            break;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears the shared pendingTitle on ContactsApp whenever the room stops.
        if(ContactsApp.pendingTitle != null){
            ContactsApp.pendingTitle = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Nulled after unregistering so a second call cannot unregister it twice.
        if(destroyReceiver != null){
            unregisterReceiver(destroyReceiver);
            destroyReceiver = null;
        }
        super.onDestroy();
    }
    
    RoomFinishReceiver destroyReceiver;
}
