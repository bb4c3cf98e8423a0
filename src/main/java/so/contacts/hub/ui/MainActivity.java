/*
 * Hosts four child screens (DialerActivity, ContactsListActivity, SnsInfoActivity, CircleActivity)
 * as embedded activities inside a swipeable pager, and keeps the tab strip, a cursor, a search
 * bar, a badge and hints in step with it. onCreate builds the views, starts the four children
 * through the local activity manager, and turns their decor views into pager pages. handleIntent
 * then picks the opening tab from the launching intent. Each lifecycle callback goes only to the
 * child at currentTab, reached through its static getInstance and null-checked. Background results
 * come back as messages through MainActivityHandler, and the static instance lets other screens
 * reach this activity.
 */
package so.contacts.hub.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ViewPagerAdapter;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.GuideManager;
import so.contacts.hub.helper.KeyboardUtils;
import so.contacts.hub.helper.WindowOverlay;
import so.contacts.hub.service.ContactsService;
import so.contacts.hub.service.TakeOverSystemContactsService;
import so.contacts.hub.service.sync.SyncScheduler;
import so.contacts.hub.ui.circle.CircleActivity;
import so.contacts.hub.ui.contacts.ContactsListActivity;
import so.contacts.hub.ui.dialer.DialerActivity;
import so.contacts.hub.ui.sns.SnsInfoActivity;
import so.contacts.hub.widget.HomeViewPager;

public class MainActivity extends ActivityGroup implements View.OnClickListener {
    
    /**
     * Created in the constructor. The MSG_ values below are its message codes, and they are
     * matched by literal cases in MainActivityHandler.
     */
    Handler handler;
    private HomeViewPager viewPager;
    private List<View> pageViews;
    
    private RelativeLayout dialerTab;
    private TextView dialerTabText;
    private RelativeLayout contactsTab;
    private TextView extraTabText;
    private RelativeLayout circleTab;
    
    private TextView snsTab;
    ImageView cursorImage;
    /**
     * A quarter of the screen width in pixels, set by initCursor; a 1080 px wide screen gives 270.
     */
    int tabWidth = 0;
    /**
     * Chooses which child receives forwarded lifecycle calls; a value outside 0..3 forwards
     * nothing.
     */
    public int currentTab = 0;

    /**
     * The tab chosen by handleIntent: the "currentTab" extra, forced to 1 for the contacts entry,
     * or to 0 for the dialer entry or any intent carrying data.
     */
    public int initialTab = 0;

    private RelativeLayout searchLayout;
    private EditText searchEdit;
    ImageView clearButton;
    private ImageView searchCloseButton;
    
    private FrameLayout contentContainer;
    private ImageView matchHintView;

    ViewPagerAdapter pagerAdapter;
    private LocalActivityManager activityManager;
    /**
     * The intent that onStart last applied. It is compared by reference, so the same intent object
     * is not reapplied on every start.
     */
    Intent lastIntent = null;
    
    /**
     * These numbers must stay equal to the literal cases 10 to 14 in
     * MainActivityHandler.handleMessage.
     */
    final int MSG_UPDATE_CALL_HINT = 10;
    final int MSG_UPDATE_BADGE = 11;
    final int MSG_REFRESH_TAB = 12;
    final int MSG_INIT_PAGES = 13;
    final int MSG_INIT_SERVICES = 14;
    private TextView badgeView;
    ImageView newCallHint;
    /**
     * Set in the constructor, so it refers to the most recently constructed MainActivity and is
     * null before any exists.
     */
    private static MainActivity instance;
    public static MainActivity getInstance() {
        return instance;
    }
    
    public MainActivity() {
        super();
        // The Handler is built here, before onCreate, so it binds to the constructing thread's
        // looper and can already queue messages.
        handler = new MainActivityHandler(this);
        instance = this;
    }
    
    /**
     * Clears all four selected states, then selects one. Index 0 marks the dialer text view rather
     * than its layout, and an index outside 0..3 leaves nothing selected.
     */
    final void selectTab(int index) {
    	circleTab.setSelected(false);
        dialerTabText.setSelected(false);
        contactsTab.setSelected(false);
        snsTab.setSelected(false);
        
        switch (index) {
        case 0:
        	dialerTabText.setSelected(true);
            break;
        case 1:
        	contactsTab.setSelected(true);
            break;
        case 2:
        	snsTab.setSelected(true);
            break;
        case 3:
        	circleTab.setSelected(true);
            break;
        }
    }
    
    final void refreshTab(int index) {
        switch (index) {
        case 0:
            if (DialerActivity.getInstance() != null) {
                DialerActivity.getInstance().onTabStart();
            }
            break;
        case 1:
            if (ContactsListActivity.getInstance() != null) {
                ContactsListActivity.getInstance().onTabStart();
            }
            break;
        case 2:
            if (SnsInfoActivity.getInstance() != null) {
                SnsInfoActivity.getInstance().onTabStart();
            }
            break;
        case 3:
            if (CircleActivity.getInstance() != null) {
                CircleActivity.getInstance().onTabStart();
            }
            break;
        }
    }

    /**
     * Reads the "currentTab" extra (default 0), then lets the intent's component or data override
     * it. When the data goes to the dialer, it is also copied into an existing dialer child's own
     * intent, creating one if absent.
     */
    private void handleIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            initialTab = intent.getIntExtra("currentTab", 0);
            
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                if (componentName.getClassName().equals(MainToContactsActivity.class.getName())) {
                    initialTab = 1;
                } else if (componentName.getClassName().equals(MainToDialerActivity.class.getName())
                        || intent.getData() != null) {
                    initialTab = 0;
                    DialerActivity dialerActivity = DialerActivity.getInstance();
                    if (null != dialerActivity) {
                        if (dialerActivity.getIntent() == null) {
                            dialerActivity.setIntent(new Intent());
                        }
                        dialerActivity.getIntent().setData(intent.getData());
                    }
                }
            }
        }
        // The search bar belongs to the contacts tab, so opening any other tab closes it and hides
        // the contacts hint.
        if (initialTab != 1) {
            if (getInstance().isSearchOpen()) {
                getInstance().exitSearchMode();
                ContactsListActivity.getInstance().hideHint();
            }
        }
        selectTab(initialTab);
        // Needs the pager adapter to be set already; initPagers calls this only after setAdapter.
        viewPager.setCurrentItem(initialTab);
    }
    
    /**
     * Runs about 500 ms after onCreate through MSG_INIT_SERVICES. ContactsService always starts;
     * the takeover service starts only when the "takeoverDialContacts" flag in "c_setting" is
     * true, and it defaults to false.
     */
    final void initServices() {
        SyncScheduler.checkAutoSync(this);
        startService(new Intent(this, ContactsService.class));

        // 获取接管拨号设置
		SharedPreferences killCallsPref = getSharedPreferences("c_setting", Context.MODE_PRIVATE);
		boolean killCallsValue = killCallsPref.getBoolean("takeoverDialContacts", false);
		if (killCallsValue) {
			// 启动接管系统拨号的Service
		    startService(new Intent(MainActivity.this, TakeOverSystemContactsService.class));
		}
        
        ContactActions.checkUpdate(this);
    }
    
    private void initCursor() {
        cursorImage = (ImageView)findViewById(R.id.main_imageview_cursor);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division, so any remainder pixels are dropped; 720 px gives 180 per tab.
        tabWidth = displayMetrics.widthPixels / 4;
        cursorImage.getLayoutParams().width = tabWidth;
        Matrix matrix = new Matrix();
        // The identity matrix places the cursor image at the left edge of its own view.
        cursorImage.setImageMatrix(matrix);
    }

    /**
     * Must run after setContentView and after activityManager is assigned, because initPagers
     * starts the children through it.
     */
    private void initViews() {
        contentContainer = (FrameLayout)findViewById(R.id.main_content_container);
        
        dialerTab = (RelativeLayout)findViewById(R.id.main_tab_dialer);
        contactsTab = (RelativeLayout)findViewById(R.id.main_tab_contacts);
        snsTab = (TextView)findViewById(R.id.main_tab_sns);
        circleTab = (RelativeLayout)findViewById(R.id.main_tab_circle);
	    dialerTabText = (TextView)findViewById(R.id.main_call_logs_dialer_tab);
	    extraTabText = (TextView)findViewById(R.id.main_tab_call_logs_circle);
        
	    newCallHint = (ImageView)findViewById(R.id.main_tab_new_calls);
	    matchHintView = (ImageView)findViewById(R.id.main_tab_contact_match_hint);
        
        badgeView = (TextView) findViewById(R.id.main_tab_circle_badge);
        
        searchLayout = (RelativeLayout)findViewById(R.id.search_rl);
        searchEdit = (EditText)findViewById(R.id.search_main_et);
        clearButton = (ImageView)findViewById(R.id.search_main_clear);
        searchCloseButton = (ImageView)findViewById(R.id.search_backbtn);
        viewPager = (HomeViewPager)findViewById(R.id.home_viewPager);
        
        initPagers();
    }
    
    /**
     * Each child is started under its own id string. The page order 0 dialer, 1 contacts, 2 sns, 3
     * circle defines the tab indexes used throughout this class.
     */
    final void initPagers() {
        Intent dialerIntent = new Intent(this, DialerActivity.class);
        // The dialer child receives the launching intent's data, such as a number forwarded by
        // MainToDialerActivity.
        dialerIntent.setData(getIntent().getData());
        Intent contactsIntent = new Intent(this, ContactsListActivity.class);
        Intent snsIntent = new Intent(this, SnsInfoActivity.class);
        Intent circleIntent = new Intent(this, CircleActivity.class);
        
        View dialerView = activityManager.startActivity("DialActivity", dialerIntent).getDecorView();
        View contactsView = activityManager.startActivity("ContactsListActivity", contactsIntent).getDecorView();
        View snsView = activityManager.startActivity("DongTaiActivity", snsIntent).getDecorView();
        View circleView = activityManager.startActivity("QuanziActivity", circleIntent).getDecorView();
        
        pageViews = new ArrayList<View>(4);
        pageViews.add(dialerView);
        pageViews.add(contactsView);
        pageViews.add(snsView);
        pageViews.add(circleView);
        
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        
        handleIntent();
    }
    
    /**
     * Needs initViews to have run first, or the view fields are still null.
     */
    private void bindListeners() {
        dialerTab.setOnClickListener(this);
        contactsTab.setOnClickListener(this);
        snsTab.setOnClickListener(this);
        circleTab.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchCloseButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Each tab tap first offers the sliding guide overlay. Tapping the tab already shown scrolls
     * dialer or contacts to the top, or refreshes the sns feed and logs an analytics event; the
     * circle tab only switches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_dialer: {
                showSlidingGuide();
                // 再次点击当前标签时滚动到顶部
                if (viewPager.getCurrentItem() == 0) {
                    DialerActivity.getInstance().scrollToTop();
                }
                viewPager.setCurrentItem(0, true);
                break;
            }
                
            case R.id.main_tab_contacts: {
                showSlidingGuide();
                // 再次点击当前标签时滚动到顶部
                if (viewPager.getCurrentItem() == 1) {
                    ContactsListActivity.getInstance().scrollToTop();
                }
                viewPager.setCurrentItem(1, true);
                break;
            }
            
            case R.id.main_tab_sns:{
            	showSlidingGuide();
            	if(viewPager.getCurrentItem() == 2){
            		SnsInfoActivity.getInstance().requestRefresh();
            		MobclickAgent.onEvent(MainActivity.this,
                            "feed_double_click");
            	}
                viewPager.setCurrentItem(2, true);
            	break;
            }
                
            case R.id.main_tab_circle: {
                showSlidingGuide();
                viewPager.setCurrentItem(3, true);
                break;
            }
            
            case R.id.search_backbtn: {
                hideSearchBar();
                break;
            }
            
            // Clears only the text; the search bar stays open.
            case R.id.search_main_clear: {
                if (searchEdit != null) {
                    searchEdit.getText().clear();
                }
                ContactsListActivity.getInstance().hideHint();
                break;
            }
        }
    }
    
    /**
     * WindowOverlay decides, by the key "main_sliding", whether the guide layout is shown.
     */
    private void showSlidingGuide() {
        WindowOverlay.showOverlayIfNeeded(MainActivity.this, "main_sliding",
                R.layout.overlay_guide_main_sliding);
    }
    
    /**
     * Unlike exitSearchMode, this also hides the keyboard, drops focus and hides the contacts
     * hint. The contacts reset and re-enabling paging run even when the bar was already hidden.
     */
    private void hideSearchBar() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(searchEdit);

            contentContainer.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            
            searchEdit.getText().clear();
            searchEdit.clearFocus();
        }
        
        ContactsListActivity.getInstance().showContentLayout();
        ContactsListActivity.getInstance().hideHint();
        viewPager.setCanDragState(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d("Startup Check", "MainActivity onCreate at " + System.currentTimeMillis());
        setContentView(R.layout.activity_main);
        // Assigned before initViews, because initPagers uses it to start the four children.
        activityManager = this.getLocalActivityManager();
        initCursor();
        initViews();
        bindListeners();

        // Service start-up is deferred through the handler so the first screen is built first.
        handler.sendEmptyMessageDelayed(MSG_INIT_SERVICES, 500);
        
        Log.d("Startup Check", "MainActivity onCreate2 at " + System.currentTimeMillis());
		GuideManager.getInstance(this).showGuide();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("contacts_plus", "home onDestroy");
		switch (currentTab) {
		case 0:
			if (DialerActivity.getInstance() != null) {
				DialerActivity.getInstance().onTabDestroy();
			}
			break;
		case 1:
			if (ContactsListActivity.getInstance() != null) {
			    ContactsListActivity.getInstance().onTabDestroy();
			}
			break;
		case 2:
			if (SnsInfoActivity.getInstance() != null) {
				SnsInfoActivity.getInstance().onTabDestroy();
			}
			break;
		case 3:
            if (CircleActivity.getInstance() != null) {
	            CircleActivity.getInstance().onTabDestroy();
			}
			break;
		default:
			break;
		}
	}

    /**
     * Back is always consumed (returns true): it closes search if open, and otherwise goes to
     * KeyboardUtils.handleBack. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getInstance().isSearchOpen()) {
                getInstance().exitSearchMode();
                ContactsListActivity.getInstance().hideHint();
            } else {
                KeyboardUtils.handleBack(this);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first so that handleIntent reads the new intent, not the one that
        // created the activity.
        setIntent(intent);
        handleIntent();
        super.onNewIntent(intent);
    }

    @Override
	protected void onPause() {
        MobclickAgent.onPause(this);
		switch (currentTab) {
		case 0:
	         if (DialerActivity.getInstance() != null) {
					DialerActivity.getInstance().onTabPause();
				}
			break;
		case 1:
            if (ContactsListActivity.getInstance() != null) {
                ContactsListActivity.getInstance().onTabPause();
			}
			break;
		case 2:
			if (SnsInfoActivity.getInstance() != null) {
				SnsInfoActivity.getInstance().onTabPause();
            }
			break;
		case 3:
            if (CircleActivity.getInstance() != null) {
                CircleActivity.getInstance().onTabPause();
            }
			break;
		default:
			break;
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.i("contacts_plus", "home onRestart");
		switch (currentTab) {
		case 0:
             if (DialerActivity.getInstance() != null) {
				DialerActivity.getInstance().onTabRestart();
			  }
			break;
		case 1:
            if (ContactsListActivity.getInstance() != null) {
                ContactsListActivity.getInstance().onTabRestart();
			}
			break;
		case 2:
			if (SnsInfoActivity.getInstance() != null) {
				SnsInfoActivity.getInstance().onTabRestart();
            }
			break;
		case 3:
            if (CircleActivity.getInstance() != null) {
                CircleActivity.getInstance().onTabRestart();
            }
			break;
		default:
			break;
		}
		super.onRestart();
	}

    @Override
	protected void onResume() {
	    Log.d("Startup Check", "MainActivity onResume at " + System.currentTimeMillis());
        MobclickAgent.onResume(this);
        
        // When either the dialer's call log or the contacts list is empty, both are asked to
        // reload.
        if (needsRefresh()) {
            refreshTabs();
        }
        // The new-call query runs only while another tab than the dialer is shown; its answer
        // arrives later as MSG_UPDATE_CALL_HINT.
        if (currentTab != 0) {
            checkNewCalls();
        }
		switch (currentTab) {
		case 0:
             if (DialerActivity.getInstance() != null) {
				DialerActivity.getInstance().onTabResume();
			  }
			break;
		case 1:
            if (ContactsListActivity.getInstance() != null) {
                ContactsListActivity.getInstance().onTabResume();
			}
			break;
		case 2:
			if (SnsInfoActivity.getInstance() != null) {
				SnsInfoActivity.getInstance().onTabResume();
            }
			break;
		case 3:
            if (CircleActivity.getInstance() != null) {
                CircleActivity.getInstance().onTabResume();
            }
			break;
		default:
			break;
		}
		if (handler != null) {
            // The match hint is updated from a queued message, after the remaining resume work.
            handler.sendEmptyMessage(MSG_REFRESH_TAB);
        }
		super.onResume();
	}
	
	/**
	 * True when either child exists and reports its list empty.
	 */
	private boolean needsRefresh() {
	    return ((DialerActivity.getInstance() != null && DialerActivity.getInstance().isCallLogEmpty()) || 
	                (ContactsListActivity.getInstance() != null && ContactsListActivity.getInstance().isContactsEmpty()));
	}
	
	private void refreshTabs() {
        if (DialerActivity.getInstance() != null) {
            DialerActivity.getInstance().requestCallKeys();
        }
        if (ContactsListActivity.getInstance() != null) {
            ContactsListActivity.getInstance().reloadIfEmpty();
        }
    }
	
    private void checkNewCalls() {
	    // The call-log query runs off the main thread; NewCallChecker posts its result back
	    // through handler.
	    new Thread(new NewCallChecker(this)).start();
	}

    @Override
	protected void onStart() {
        Log.d("Startup Check", "MainActivity onStart at " + System.currentTimeMillis());
        
		viewPager.getCurrentItem();
		switch (currentTab) {
		case 0:
            if (DialerActivity.getInstance() != null) {
                DialerActivity.getInstance().onTabStart();
            }
            break;
		case 1:
            if (ContactsListActivity.getInstance() != null) {
                ContactsListActivity.getInstance().onTabStart();
            }
            break;
		case 2: 
		    Log.i("contacts_plus", "SnsInfoActivity.getInstance()...onStart");
            if (SnsInfoActivity.getInstance() != null) {
                SnsInfoActivity.getInstance().onTabStart();
            }
            break;
		case 3: 
		    if (CircleActivity.getInstance() != null) {
                CircleActivity.getInstance().onTabStart();
            }
		    break;
        default:
            break;
		}
		// This local shadows the field. Only a new intent object with a "currentTab" extra moves
		// the pager, and -1 means the extra is absent; component and data are not looked at here.
		Intent lastIntent = this.getIntent();
        if (lastIntent != null && lastIntent != this.lastIntent) {
            this.lastIntent = lastIntent;
            int initialTab = lastIntent.getIntExtra("currentTab", -1);
            if (-1 != initialTab) {
                viewPager.setCurrentItem(initialTab);
                dialerTabText.setSelected(false);
                contactsTab.setSelected(false);
                snsTab.setSelected(false);
                circleTab.setSelected(false);
                switch (initialTab) {
                case 0:
                    dialerTabText.setSelected(true);
                    break;
                case 1:
                    contactsTab.setSelected(true);
                    break;
                case 2:
                    snsTab.setSelected(true);
                    break;
                case 3:
                    circleTab.setSelected(true);
                    break;
                }
            }
        }
        
        // The circle list loads in the background and comes back as MSG_UPDATE_BADGE; its unread
        // counts make the badge.
        CircleChatManager.getInstance().loadCircleListAsync(this, handler, MSG_UPDATE_BADGE);
        super.onStart();
	}
	
	@Override
	protected void onStop(){
		Log.i("contacts_plus", "home onStop");
		switch (currentTab) {
		case 0:
		    if (DialerActivity.getInstance() != null) {
				DialerActivity.getInstance().onTabStop();
			}
			break;
		case 1:
            if (ContactsListActivity.getInstance() != null) {
                ContactsListActivity.getInstance().onTabStop();
			}
			break;
		case 2:
			if (SnsInfoActivity.getInstance() != null) {
				SnsInfoActivity.getInstance().onTabStop();
            }
			break;
		case 3:
            if (CircleActivity.getInstance() != null) {
                CircleActivity.getInstance().onTabStop();
            }
			break;
		default:
			break;
		}
		super.onStop();
	}
	
    /**
     * Zero or negative hides the badge. For example, 7 shows "7" on the narrow box, 42 shows "42"
     * on the wide box, and 150 shows "N+" on the wide box.
     */
    public void setBadgeCount(int count) {
        if (count > 0) {
            String content;
            if (count > 99) {
                content = "N+";
            } else {
                content = String.valueOf(count);
            }
            if (count >= 10) {
                badgeView.setBackgroundResource(R.drawable.bg_unread_countbox1);
            } else {
                badgeView.setBackgroundResource(R.drawable.bg_unread_countbox2);
            }
            badgeView.setText(content);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }
    
    public void hideCallHint() {
        newCallHint.setVisibility(View.GONE);
    }
    
    /**
     * Swaps the content for the search bar, focuses the field, shows the keyboard and locks pager
     * swiping until search closes.
     */
    public void openSearch() {
        searchLayout.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        searchEdit.requestFocus();
        KeyboardUtils.showKeyboard(searchEdit);
        viewPager.setCanDragState(false);
    }
    
    /**
     * Search counts as open exactly when the bar is visible.
     */
    public boolean isSearchOpen() {
        return searchLayout.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Leaves the keyboard and focus as they are; hideSearchBar is the path that also hides the
     * keyboard.
     */
    public void exitSearchMode() {
        searchEdit.getText().clear();
        searchLayout.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        viewPager.setCanDragState(true);
        ContactsListActivity.getInstance().showContentLayout();
    }
    
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(searchEdit);
    }
    
    /**
     * The hint shows only when contact match is enabled (value 1) and friend_update_number is
     * positive. The double-click guide is offered once, and only while the contacts tab is current
     * and its list is scrolled away from the top.
     */
    public void updateMatchHint() {
        if (Config.getUser().isEnableContactMatch() == 1) {
            if (Config.getUser().friend_update_number > 0) {
                matchHintView.setVisibility(View.VISIBLE);
                if (ContactsListActivity.getInstance() != null && 
                        !ContactsListActivity.getInstance().isListAtTop() && 
                        (currentTab == 1)) {
                    WindowOverlay.showOverlayOnce(this, "guide_double_click",
                            R.layout.overlay_guide_contacts_double_click);
                }
            } else {
                matchHintView.setVisibility(View.GONE);
            }
        } else {
            matchHintView.setVisibility(View.GONE);
        }
    }
}
