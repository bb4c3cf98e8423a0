/*
 * Shows a contact's details as a sized dialog: a head with name and portrait, a row of tab icons,
 * and a ViewPager with one list page per kind of detail (phones, WeChat ids, linked SNS accounts,
 * addresses, websites). onCreate finds the views, builds the five pages once, then
 * refreshDataByContactId loads the contact and rebuilds mPagerViews. Each tab page's index is
 * stored in tabCursorMap as it is added. Tab clicks use that map to switch the pager, and page
 * changes reported by the adapter call updateTabCursor, which highlights the matching tab and
 * slides the cursor image. Tapping the portrait dismisses the dialog and opens the person card.
 */
package so.contacts.hub.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.util.IntentFactory;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.businessbean.impl.RelationshipDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.person.PersonCardActivity;

public class ContactDockingStationDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ContactDockingStationDialog";
    Context mContext;
    private LayoutInflater mInflater;
    private ImageCache mImageFetcher;
    private ImageView phoneTab, atContactTab, weChatTab, addressTab, webSiteTab;
    private ImageView cursorView;
    /**
     * Width of one tab slot in pixels, set by resetCursor; the cursor animation moves by this
     * amount per page index.
     */
    private float cursorOffset;
    private CornerImageView portraitView;
    private TextView contactNameView;

    private View phoneView;
    private View atView;
    private View weChatView;
    private View locationView;
    private View webView;
    private GroupView phoneGroup;
    private GroupView atGroup;
    private GroupView weChatGroup;
    private GroupView locationGroup;
    private GroupView webGroup;

    ViewPager mViewPager;
    List<View> mPagerViews;
    private ContactDockingStationPagerAdapter mPagerAdapter;
    /**
     * Page index where the cursor animation last ended, used as the start of the next slide.
     */
    private int lastPagerItem = 0;

    private ContactsBean mContactsBean;
    private ContactsDBImpl contactDb;
    /**
     * A value of 0 together with a supplied bean selects the self or SNS-account path in
     * refreshDataByContactId instead of a database lookup.
     */
    private int mContactId = -1;
    /**
     * Set only on the SNS-account path; onClick then passes an SnsUser instead of the contact
     * bean.
     */
    private boolean isSnsAccount;

    private static final String TAB_PHONE = "tab_phone";
    private static final String TAB_WECHAT = "tab_wechat";
    private static final String TAB_AT_CONTACT = "tab_at_contact";
    private static final String TAB_ADDRESS = "tab_address";
    private static final String TAB_WEB_SITE = "tab_web_site";
    /**
     * Number of list rows the dialog height is sized for; getListHeight adds half a row to this.
     */
    private static final int LIST_ITEM_NUMBER_SHOW_LIMIT = 3;
    private static final int WINDOW_MARGIN_LEFT_RIGHT = 15;
    /**
     * A website page is added only while fewer than this many pages exist; initView also passes it
     * to resetCursor.
     */
    private static final int TAB_NUMBER = 4;
    /**
     * These defaults are replaced in the constructor by dimension resources.
     */
    private int mListItemHeight = 72;
    private int mPhotoHeight = 220;

    /**
     * Maps each tab key to the index of its page in mPagerViews, written as pages are added and
     * read by tab clicks, initTabCursor and updateTabCursor.
     */
    private Map<String, Integer> tabCursorMap;

    /**
     * Pages added during the current full rebuild; initWebTabContent reads it to cap the page
     * count.
     */
    private int tabSize;

    /**
     * Delegates with the raw contact id, then keeps the bean for the id-0 path and the image cache
     * for loading remote portraits; the other constructor leaves the cache null, so the portrait
     * falls back to the default drawable.
     */
    public ContactDockingStationDialog(Context context, ContactsBean contact, ImageCache imageCache) {
        this(context, contact.getRaw_contact_id());
        mContactsBean = contact;
        this.mImageFetcher = imageCache;
    }

    /**
     * Only stores the inputs and reads the item and head heights; views and the database helper
     * are created later in onCreate.
     */
    public ContactDockingStationDialog(Context context, int contactId) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mContactId = contactId;
        mListItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.contact_docking_station_list_item_height);
        mPhotoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.contact_docking_station_head_height);
    }

    /**
     * Leaves room for three and a half rows, for example 72 * 3.5 = 252 pixels, so a partly
     * visible fourth row suggests scrolling.
     */
    private int getListHeight() {
        return (int) (mListItemHeight * (LIST_ITEM_NUMBER_SHOW_LIMIT + 0.5));
    }

    /**
     * initView must run before initViewPager and the refresh, because both read the tab views and
     * tabCursorMap it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_docking_station_dialog);
        getWindow().setBackgroundDrawable(null);

        initView();
        initViewPager();

        // Created before the refresh, which uses it for any contact id other than the id-0 case.
        contactDb = new ContactsDBImpl();

        refreshDataByContactId(mContactId);
        // Run again here because the SNS-account path of the refresh does not call initTabCursor
        // itself.
        initTabCursor();
        
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Height is the head height plus fixed extra pixels plus the list height; the width is the
        // screen width minus fifteen pixels on each side.
        params.height = mPhotoHeight + 5 + 70 + getListHeight();
        params.width = MDroidCore.screenWidth - WINDOW_MARGIN_LEFT_RIGHT * 2;
        getWindow().setAttributes(params);

        Log.d(TAG, "onCreate ...");
    }



    /**
     * Chooses the data source: with id 0 and a bean, either shows the bean's own details when it
     * is the user's own contact, or a single SNS page; any other id reloads the bean from the
     * contacts database. The database branch needs onCreate to have run first.
     */
    public synchronized void refreshDataByContactId(int contactId) {
        isSnsAccount = false;
        if(contactId == 0 && mContactsBean != null) {
            if(mContactsBean.isSelf(mContext)) {
                initTabsContent(mContactsBean);
            } else {
                isSnsAccount = true;
                initIsSnsAcountTab();
            }
        } else{
            mContactsBean = contactDb.getContactById(getContext(), contactId);
            initTabsContent(mContactsBean);
        }
    }

    /**
     * True only when phones, websites and addresses are all null or empty; WeChat and SNS data are
     * not checked here.
     */
    private boolean isContentEmpty(ContactsBean contact){
        return (contact.getPhonesList() == null || contact.getPhonesList().size() == 0)
                && (contact.getWebsiteList() == null || contact.getWebsiteList().size() == 0)
                && (contact.getAddressList() == null || contact.getAddressList().size() == 0);
    }

    private void initTabsContent(ContactsBean contact) {
        initTabsContent(contact, new ArrayList<String>());
    }

    /**
     * The page builders must run in this order because each takes mPagerViews.size() as its index,
     * and initSnsTabContent reads the phone checksums that initPhoneTabContent adds to the list.
     * With phones, WeChat, SNS and addresses present the pages are 0 to 3 and the website page is
     * skipped.
     */
    private void initTabsContent(ContactsBean contact, List<String> phoneCRC32List) {
        if (contact != null) {
            // Also clears mPagerViews, so the page list is rebuilt from empty.
            initContactDockingStationHead(contact);
            if(isContentEmpty(contact)) {
                initEmptyTabContent();
            } else {
                // Reset only on this branch; the empty-content path adds its single page without
                // counting it.
                tabSize = 0;
                initPhoneTabContent(contact, phoneCRC32List);
                initWeChatTabContent(contact);
                initSnsTabContent(phoneCRC32List);
                initAddrTabContent(contact);
                initWebTabContent(contact);
            }
            mPagerAdapter.notifyDataSetChanged();
            initTabCursor();
            // Re-applies the slot width to the tabs that are now visible.
            resetCursor(mPagerViews.size());

        } else {
            // A missing contact leaves only the empty phone page.
            mPagerViews.clear();
            initEmptyTabContent();
            mPagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows just the SNS tab with a single entry built from the bean's SNS id and display name,
     * and makes it page 0.
     */
    private void initIsSnsAcountTab() {
        initContactDockingStationHead(mContactsBean);
        mPagerViews.clear();
        phoneTab.setVisibility(View.GONE);
        atContactTab.setVisibility(View.VISIBLE);
        addressTab.setVisibility(View.GONE);
        weChatTab.setVisibility(View.GONE);
        webSiteTab.setVisibility(View.GONE);
        atGroup.removeAllViews();
        RelationshipBean bean = new RelationshipBean();
        bean.sns_type = mContactsBean.getSns_id();
        bean.sns_name = mContactsBean.getDisplay_name();
        atGroup.addExendWeiboItem(mContext, bean);
        tabCursorMap.put(TAB_AT_CONTACT, 0);
        mPagerViews.add(atView);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
    }

    /**
     * Adds a checksum of each number to phoneCRC32List for the SNS lookup, fills the phone page,
     * and marks the divider on every row except the last. Returns the number of phones, or 0 when
     * there are none and the tab is hidden.
     */
    private int initPhoneTabContent(ContactsBean contact, List<String> phoneCRC32List) {
        if (contact.getPhonesList() != null && contact.getPhonesList().size() > 0) {
            for (ObjectItem phone : contact.getPhonesList()) {
                phoneCRC32List.add(ContactsUtils.phoneCrc32(phone.getData1()));
            }

            phoneTab.setVisibility(View.VISIBLE);
            phoneGroup.removeAllViews();
            int phoneSize = contact.getPhonesList().size();
            for (int i = 0; i < phoneSize; i++) {
                ObjectItem phone = contact.getPhonesList().get(i);
                phoneGroup.addExendPhoneItem(phone, mContext, i != phoneSize - 1);
            }
            // Phone is always the first page, so it takes the current page count as its index.
            tabCursorMap.put(TAB_PHONE, mPagerViews.size());
            mPagerViews.add(phoneView);
            ++tabSize;
            return phoneSize;
        } else {
            phoneTab.setVisibility(View.GONE);
            return 0;
        }
    }

    /**
     * Finds SNS relationships whose mobile checksums match the contact's phones, removes
     * duplicates, and adds one row per remaining relationship. Without phones or matches the tab
     * is hidden and 0 is returned.
     */
    private int initSnsTabContent(List<String> phoneCRC32List) {
        if (phoneCRC32List != null && phoneCRC32List.size() > 0) {
            RelationshipDBImpl relationImp = new RelationshipDBImpl();
            List<RelationshipBean> relationList = relationImp
                    .findRelationshipByMobileSummaries(phoneCRC32List);

            if (relationList != null && relationList.size() > 0) {

                ContactsUtils.removeDuplicateRelations(relationList);

                atContactTab.setVisibility(View.VISIBLE);

                atGroup.removeAllViews();
                final int snsSize = relationList.size();
                for (int i = 0; i < snsSize; i++) {
                    RelationshipBean rb = relationList.get(i);
                    atGroup.addExendWeiboItem(mContext, rb);
                }
                tabCursorMap.put(TAB_AT_CONTACT, mPagerViews.size());
                mPagerViews.add(atView);
                ++tabSize;
                return snsSize;
            } else {
                atContactTab.setVisibility(View.GONE);
                return 0;
            }
        } else {
            atContactTab.setVisibility(View.GONE);
            return 0;
        }
    }

    /**
     * Adds a row only for addresses with a non-empty data1, but the page and tab are still added
     * when every address is empty. The returned count includes skipped addresses.
     */
    private int initAddrTabContent(ContactsBean contact) {
        if (contact.getAddressList() != null && contact.getAddressList().size() > 0) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            int addrSize = contact.getAddressList().size();
            addressTab.setVisibility(View.VISIBLE);
            locationGroup.removeAllViews();
            for (final ObjectItem addr : contact.getAddressList()) {
                // Each row is inflated separately because a view can have only one parent.
                View mContentView = mInflater.inflate(R.layout.contact_extend_item, null);
                TextView itemTitle = (TextView) mContentView.findViewById(R.id.contact_extend_item_title);
                TextView itemContent = (TextView) mContentView.findViewById(R.id.contact_extend_item_content_textview);

                itemTitle.setText(addr.getData3());
                if(!TextUtils.isEmpty(addr.getData1())) {
                    itemContent.setText(addr.getData1());
                    itemContent.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            try {
                                // data1 is passed as both arguments; if no activity can handle the
                                // intent, the exception is caught and the tap does nothing.
                                Intent intent = IntentFactory.createAddressIntent(addr.getData1(), addr.getData1());
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                    locationGroup.addExtendView(mContentView);
                }
            }
            tabCursorMap.put(TAB_ADDRESS, mPagerViews.size());
            mPagerViews.add(locationView);
            ++tabSize;
            return addrSize;
        } else {
            addressTab.setVisibility(View.GONE);
            return 0;
        }
    }

    /**
     * The tabSize check keeps the page count at TAB_NUMBER, so a website page appears only when
     * fewer than four other pages were added.
     */
    private int initWebTabContent(ContactsBean contact) {
        if (contact.getWebsiteList() != null && contact.getWebsiteList().size() > 0
                && tabSize < TAB_NUMBER) {
            int webSize = contact.getWebsiteList().size();
            webSiteTab.setVisibility(View.VISIBLE);
            webGroup.removeAllViews();
            for (final ObjectItem web : contact.getWebsiteList()) {
                View mContentView = mInflater.inflate(R.layout.contact_extend_item, null);

                TextView itemTitle = (TextView) mContentView.findViewById(R.id.contact_extend_item_title);
                TextView itemContent = (TextView) mContentView.findViewById(R.id.contact_extend_item_content_textview);

                itemTitle.setText(web.getData3());
                itemContent.setText(web.getData1());
                itemContent.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any failure to start the browser intent is caught and ignored.
                            Intent intent = IntentFactory.createWebsiteIntent(web.getData1());
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });

                webGroup.addExtendView(mContentView);
            }
            tabCursorMap.put(TAB_WEB_SITE, mPagerViews.size());
            mPagerViews.add(webView);
            ++tabSize;
            return webSize;
        } else {
            webSiteTab.setVisibility(View.GONE);
            return 0;
        }
    }

    /**
     * First copies into the contact's WeChat map the entries from DataManager whose key is the
     * contact's formatted phone number. It then builds one row per WeChat item across all entries,
     * with divider lines only when more than one phone key is present.
     */
    private int initWeChatTabContent(ContactsBean contact) {
        if (contact != null && contact.getPhonesList()!=null && contact.getPhonesList().size() > 0) {
            DataManager dataMan = DataManager.getInstance(mContext);
            Map<String, List<ObjectItem>> weChatMap = dataMan.getWeChatMap();
            for (ObjectItem phone : contact.getPhonesList()) {
                // add weChatId by phone to contact
                String phoneNumber = ContactsUtils.formatPhoneNumber(phone.getData1());
                if (weChatMap.containsKey(phoneNumber) && weChatMap.get(phoneNumber)!=null) {
                    contact.getWechatMap().put(phoneNumber, weChatMap.get(phoneNumber));
                }
            }
        }
        
        if (contact != null && contact.getWechatMap()!=null && !contact.getWechatMap().isEmpty()) {
            weChatTab.setVisibility(View.VISIBLE);
            weChatGroup.removeAllViews();
            boolean isNeedLine;
            if (contact.getWechatMap().entrySet().size() > 1) {
                isNeedLine = true;
            } else {
                isNeedLine = false;
            }

            Iterator<Map.Entry<String, List<ObjectItem>>> iterator = contact.getWechatMap().entrySet()
                    .iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, List<ObjectItem>> entry = iterator.next();
                List<ObjectItem> weChatList = entry.getValue();
                for (ObjectItem wechat : weChatList) {
                    weChatGroup.addExendWeChatItem(getContext(), wechat, isNeedLine);
                }
            }
            tabCursorMap.put(TAB_WECHAT, mPagerViews.size());
            mPagerViews.add(weChatView);
            ++tabSize;
            // Both branches return 0, so the return value does not reflect the number of items.
            return 0;
        } else {
            weChatTab.setVisibility(View.GONE);
            return 0;
        }
    }

    /**
     * Sets the cursor width before any data is loaded; it is set again after each rebuild.
     */
    private void initView() {
        tabCursorMap = new HashMap<String, Integer>();
        contactNameView = (TextView) findViewById(R.id.contact_docking_station_head_name);
        portraitView = (CornerImageView) findViewById(R.id.contact_docking_station_head_portrait);
        portraitView.setOnClickListener(this);

        phoneTab = (ImageView) findViewById(R.id.station_menu_tab_phone);
        atContactTab = (ImageView) findViewById(R.id.station_menu_tab_at_contact);
        weChatTab = (ImageView) findViewById(R.id.station_menu_tab_wechat);
        addressTab = (ImageView) findViewById(R.id.station_menu_tab_address);
        webSiteTab = (ImageView) findViewById(R.id.station_menu_tab_website);

        cursorView = (ImageView) findViewById(R.id.station_layout_menu_cursor);

        resetCursor(TAB_NUMBER);
    }

    /**
     * All five pages use the same list layout and stay inflated for the dialog's lifetime; later
     * refreshes only change which of them are in mPagerViews.
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.docking_station_viewpager);

        phoneView = mInflater.inflate(R.layout.contact_docking_station_list_view, null);
        atView = mInflater.inflate(R.layout.contact_docking_station_list_view, null);
        weChatView = mInflater.inflate(R.layout.contact_docking_station_list_view, null);
        locationView = mInflater.inflate(R.layout.contact_docking_station_list_view, null);
        webView = mInflater.inflate(R.layout.contact_docking_station_list_view, null);

        phoneGroup = (GroupView) phoneView.findViewById(R.id.contacts_docking_station_list);
        atGroup = (GroupView) atView.findViewById(R.id.contacts_docking_station_list);
        weChatGroup = (GroupView) weChatView.findViewById(R.id.contacts_docking_station_list);
        locationGroup = (GroupView) locationView.findViewById(R.id.contacts_docking_station_list);
        webGroup = (GroupView) webView.findViewById(R.id.contacts_docking_station_list);

        // Passes the same height as both GroupView values.
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.contact_docking_station_list_item_height);
        phoneGroup.setItemHeight(height, height);
        atGroup.setItemHeight(height, height);
        weChatGroup.setItemHeight(height, height);
        locationGroup.setItemHeight(height, height);
        webGroup.setItemHeight(height, height);
        
        mPagerViews = new ArrayList<View>();
        mPagerAdapter = new ContactDockingStationPagerAdapter(this);

        mViewPager.setAdapter(mPagerAdapter);
        // The adapter is also the page-change listener, so swiping calls updateTabCursor.
        mViewPager.setOnPageChangeListener(mPagerAdapter);
        setTabSelectListener();
    }

    /**
     * Attaches the shared click listener only to tabs visible at this point, before any contact
     * data has changed their visibility.
     */
    private void setTabSelectListener() {
        if (phoneTab.getVisibility() == View.VISIBLE) {
            phoneTab.setOnClickListener(mOnTabClickListener);
        }
        if (atContactTab.getVisibility() == View.VISIBLE) {
            atContactTab.setOnClickListener(mOnTabClickListener);
        }
        if (weChatTab.getVisibility() == View.VISIBLE) {
            weChatTab.setOnClickListener(mOnTabClickListener);
        }
        if (addressTab.getVisibility() == View.VISIBLE) {
            addressTab.setOnClickListener(mOnTabClickListener);
        }
        if (webSiteTab.getVisibility() == View.VISIBLE) {
            webSiteTab.setOnClickListener(mOnTabClickListener);
        }
    }

    /**
     * A stored photo byte array takes priority; otherwise the profile URL is loaded through the
     * image cache when both exist, else the default frame drawable is shown. The contact is stored
     * as the portrait's tag for onClick.
     */
    private void initContactDockingStationHead(ContactsBean contact) {
        contactNameView.setText(contact.getDisplay_name());
        if (contact.getPhoto() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(contact.getPhoto(), 0, contact.getPhoto().length, null);
            portraitView.setImageBitmap(bm);
        } else {
            if(mImageFetcher != null && contact.getProfile_image_url()!=null && !"".equals(contact.getProfile_image_url())) {
                mImageFetcher.loadImage(contact.getProfile_image_url(), portraitView);
            }
            else
                portraitView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.franme_photo_defaut_normal));
        }
        portraitView.setTag(contact);
        
        // Every page rebuild goes through here, so this clear makes mPagerViews start from empty
        // before pages are added.
        mPagerViews.clear();
    }

    /**
     * Shows only the phone tab, with a single empty row on the phone page at the current page
     * index.
     */
    private int initEmptyTabContent() {
        phoneTab.setVisibility(View.VISIBLE);
        atContactTab.setVisibility(View.GONE);
        weChatTab.setVisibility(View.GONE);
        addressTab.setVisibility(View.GONE);
        webSiteTab.setVisibility(View.GONE);

        phoneGroup.removeAllViews();
        phoneGroup.addExendEmptyItem();
        tabCursorMap.put(TAB_PHONE, mPagerViews.size());
        mPagerViews.add(phoneView);

        return 1;
    }

    /**
     * Each visible tab sets the current page in turn, so the last visible one wins: phone if
     * shown, else WeChat, then SNS, address, website. A missing map entry gives -1, which
     * ViewPager clamps to 0.
     */
    private void initTabCursor(){
        if(webSiteTab.getVisibility() == View.VISIBLE){
            mViewPager.setCurrentItem(tabCursorMap.get(TAB_WEB_SITE)==null?-1:tabCursorMap.get(TAB_WEB_SITE));
        }
        if(addressTab.getVisibility() == View.VISIBLE){
            mViewPager.setCurrentItem(tabCursorMap.get(TAB_ADDRESS)==null?-1:tabCursorMap.get(TAB_ADDRESS));
        }
        if(atContactTab.getVisibility() == View.VISIBLE){
            mViewPager.setCurrentItem(tabCursorMap.get(TAB_AT_CONTACT)==null?-1:tabCursorMap.get(TAB_AT_CONTACT));
        }
        if(weChatTab.getVisibility() == View.VISIBLE){
            mViewPager.setCurrentItem(tabCursorMap.get(TAB_WECHAT)==null?-1:tabCursorMap.get(TAB_WECHAT));
        }
        if(phoneTab.getVisibility() == View.VISIBLE){
            mViewPager.setCurrentItem(tabCursorMap.get(TAB_PHONE)==null?-1:tabCursorMap.get(TAB_PHONE));
        }
        // Called explicitly so the highlight and cursor match even when setCurrentItem did not
        // change the page.
        updateTabCursor(mViewPager.getCurrentItem());
    }

    /**
     * The tabNumber argument is not read; the width is always a quarter of the dialog width plus
     * one pixel. For example, a 720-pixel screen gives 690 divided by 4 plus 1, about 173 pixels.
     */
    private void resetCursor(int tabNumber) {
        // each tab and the cursor take a quarter of the dialog width
        cursorOffset = (MDroidCore.screenWidth - WINDOW_MARGIN_LEFT_RIGHT * 2) / 4 + 1;
        cursorView.getLayoutParams().width = (int) cursorOffset;
        if(phoneTab.getVisibility() == View.VISIBLE){
            phoneTab.getLayoutParams().width = (int)cursorOffset;
        }
        if(weChatTab.getVisibility() == View.VISIBLE){
            weChatTab.getLayoutParams().width = (int)cursorOffset;
        }
        if(atContactTab.getVisibility() == View.VISIBLE){
            atContactTab.getLayoutParams().width = (int)cursorOffset;
        }
        if(addressTab.getVisibility() == View.VISIBLE){
            addressTab.getLayoutParams().width = (int)cursorOffset;
        }
        if(webSiteTab.getVisibility() == View.VISIBLE){
            webSiteTab.getLayoutParams().width = (int)cursorOffset;
        }

        // Shifts the cursor image by one slot inside its own view.
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);
    }

    /**
     * Highlights every tab whose stored index equals index. Stale map entries from an earlier
     * rebuild can therefore also match.
     */
    public void updateTabCursor(int index) {
        phoneTab.setSelected(false);
        atContactTab.setSelected(false);
        weChatTab.setSelected(false);
        addressTab.setSelected(false);
        webSiteTab.setSelected(false);

        // With no map entries the method returns before the animation, so lastPagerItem is not
        // updated.
        if (tabCursorMap == null || tabCursorMap.size() == 0) {
            return;
        } else {
            if (tabCursorMap.get(TAB_PHONE) != null && index == tabCursorMap.get(TAB_PHONE)) {
                phoneTab.setSelected(true);
            }
            if (tabCursorMap.get(TAB_WECHAT) != null && index == tabCursorMap.get(TAB_WECHAT)) {
                weChatTab.setSelected(true);
            }
            if (tabCursorMap.get(TAB_AT_CONTACT) != null && index == tabCursorMap.get(TAB_AT_CONTACT)) {
                atContactTab.setSelected(true);
            }
            if (tabCursorMap.get(TAB_ADDRESS) != null && index == tabCursorMap.get(TAB_ADDRESS)) {
                addressTab.setSelected(true);
            }
            if (tabCursorMap.get(TAB_WEB_SITE) != null && index == tabCursorMap.get(TAB_WEB_SITE)) {
                webSiteTab.setSelected(true);
            }
        }
        // Slides from the previous slot to the new one; with an offset of 173, moving from page 0
        // to page 2 animates x from 0 to 346.
        Animation animation = new TranslateAnimation(lastPagerItem * cursorOffset, index
                * cursorOffset, 0, 0);
        lastPagerItem = index;
        // Keeps the cursor at its end position after the 300 ms animation.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursorView.startAnimation(animation);
    }

    /**
     * The tab's view id is mapped to its page index, and switching the page then updates the
     * highlight through onPageSelected.
     */
    private View.OnClickListener mOnTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.station_menu_tab_phone:
                case R.id.station_menu_tab_at_contact:
                case R.id.station_menu_tab_wechat:
                case R.id.station_menu_tab_address:
                case R.id.station_menu_tab_website:
                    mViewPager.setCurrentItem(getViewNumberById(v.getId()));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Returns the page index stored for the tab with this view id, or -1 for any other id.
     */
    final int getViewNumberById(int id){
        int index = -1;
        switch (id) {
            case R.id.station_menu_tab_phone:
                index = tabCursorMap.get(TAB_PHONE);
                break;
            case R.id.station_menu_tab_at_contact:
                index = tabCursorMap.get(TAB_AT_CONTACT);
                break;
            case R.id.station_menu_tab_wechat:
                index = tabCursorMap.get(TAB_WECHAT);
                break;
            case R.id.station_menu_tab_address:
                index = tabCursorMap.get(TAB_ADDRESS);
            break;
            case R.id.station_menu_tab_website:
                index = tabCursorMap.get(TAB_WEB_SITE);
            break;
        }
        return index;
    }

    /**
     * The portrait's tag holds the contact shown in the head. The person card gets either an
     * SnsUser looked up by the bean's SNS id and s_id, or the bean itself, and is started for
     * result with code 1001. mContext must be an Activity for the cast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_docking_station_head_portrait:
                dismiss();
                ContactsBean contactsBean = (ContactsBean) v.getTag();
                if (contactsBean != null) {
                    Intent intent = new Intent(mContext, PersonCardActivity.class);
                    if(isSnsAccount){
                        SnsUser snsUser = Config.getDatabaseHelper().getSnsUserDao().findSnsUser(contactsBean.getSns_id(), contactsBean.getS_id());
                        intent.putExtra(ConstantsParameter.SNS_USER, snsUser);
                    }
                    else
                        intent.putExtra(ConstantsParameter.CONTACTS, contactsBean);
                    ((Activity) mContext).startActivityForResult(intent, 1001);
                }
                break;

            default:
                break;
        }
    }

}
