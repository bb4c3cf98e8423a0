/*
 * Shows one person as a card of swipeable pages, and the launching intent decides which pages
 * exist: name card, connections, messages, social feed, and call and SMS records. onCreate first
 * runs dispatchIntent, which may reject the request, redirect it, or preset a contact or call log
 * from a content URI. It then runs loadExtras, which picks one setup path by priority: call log,
 * stored or self contact, SNS user, circle member, URI, or an unknown-name header. Each setup path
 * fills the parallel fragments and pageTitles lists and hands them to setupViewPager, and
 * onPageSelected then reconfigures the shared header action button and its popup menu for the
 * selected index. Editors and pickers report back through onActivityResult, which reloads the
 * contact and can add or drop the feed and record pages at run time.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvezo.core.bean.RelationInfo;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.PersonCardPagerAdapter;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.ContactInfo;
import so.contacts.hub.businessbean.ContactRecord;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.businessbean.impl.CallLogDBImpl;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.circle.SnsTimelineLoader;
import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.database.ContactRingtoneUpdater;
import so.contacts.hub.helper.AppLog;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.RingtoneHelper;
import so.contacts.hub.http.bean.QueryCardByCircleRequest;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.AddPhoneNotifyBody;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.ChangeAvatarNotifyBody;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.RecommendNotifyBody;
import so.contacts.hub.list.ContactsRequest;
import so.contacts.hub.list.IntentParser;
import so.contacts.hub.ui.circle.ShareToRoomActivity;
import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.HomeViewPager;
import so.contacts.hub.widget.ProgressDialog;
import so.contacts.hub.widget.QuickAction;
import so.contacts.hub.widget.QuickAction.OnDismissListener;

/**
 * Implements OnPageChangeListener so that onPageSelected can retune the header button for each
 * page; the scroll callbacks stay empty.
 */
public class PersonCardActivity extends FragmentActivity implements OnPageChangeListener {

    /**
     * Assigned in setupViewPager, so it stays null until a setup path has built its page lists, as
     * on a circle member card waiting for its asynchronous query.
     */
    HomeViewPager viewPager;

    private PersonFragment      detailFragment;
    PersonCardFragment  feedFragment;
    private PersonRecordFragment callLogFragment;
    private CatmeMessageFragment messageFragment;
    private PicListFragment     photoFragment;

    /**
     * Registered only by registerBroadcastReceivers on the stored-contact path; onDestroy
     * unregisters it only when it is non-null, because other card types never create it.
     */
    private PersonCardActivity$PersonCardBroadcastReceiver broadcastReceiver;

    /**
     * fragments and pageTitles are parallel lists: the title at index i labels the fragment at
     * index i. Every insertion or removal must change both lists at the same index and then call
     * refreshPagerAdapter, or the tabs drift out of step with their pages.
     */
    private List<Fragment>  fragments;
    private List<String>    pageTitles;
    private PersonCardPagerAdapter pagerAdapter;

    ContactsBean contact;
    SnsUser      snsUser;
    private CallLog      callLog;
    /**
     * Social relationships of the person shown, keyed by an SNS id string (s_id or sns_id
     * depending on the loader). Each load method replaces the whole map rather than merging into
     * it.
     */
    Map<String, RelationshipBean> relationships;
    /**
     * CRC32 strings of each of the contact's numbers, produced by ContactsUtils.phoneCrc32. The
     * same list is handed to the page fragments and to RelationshipManager.
     */
    private List<String> phoneNumbers;
    /**
     * Used as a set of network codes, with each key mapped to itself. updateSnsIcons turns the
     * keys into the "from where" label, and setupContactPagesWithFeed reads its size.
     */
    private Map<Integer, Integer> snsTypes;

    /**
     * Records shown on the record page. onActivityResult compares only the size of this list with
     * a returned one to decide whether anything changed.
     */
    ArrayList<ContactRecord> contactRecords;

    private ImageCache          imageLoader;

    private RingtoneHelper      ringtoneHelper;

    ProgressDialog progressDialog;

    NamecardFragment cardFragment;

    public ImageView actionButton;

    /**
     * The single update or the list of updates passed in by the caller. returnUpdateResult sends
     * whichever is set back as the activity result, so the caller can see items whose state
     * changed here.
     */
    private UserUpdateNotifyInfo     friendUpdate;
    private ArrayList<UserUpdateNotifyInfo>   friendUpdateList;
    LinearLayout        updateContainer;

    UserUpdateNotifyHandler      cardPopupHelper;
    private ContactsRequest     cardRequest;

    CircleMember       circleMember;
    private CircleInfo           circleInfo;
    /**
     * Registered only through registerContactObserver, which only setupCircleCard calls; onDestroy
     * unregisters it when set.
     */
    private PersonCardActivity$ContactDataChangeReceiver contactDataChangeReceiver;

    /**
     * PersonCardHandler is given this activity; onCreate posts message 1 to it after a delay.
     */
    Handler mainHandler = new PersonCardHandler(this);
    /**
     * Guards the first automatic refreshFeed(0) when the feed page is selected.
     * refreshContactPages clears it whenever it re-inserts the feed page, so the feed loads again.
     */
    boolean feedShown   = false;

    /**
     * The pager index passed to setCurrentItem. It defaults to 1, dispatchIntent can preset 3, the
     * setup paths may override it, and onPageSelected keeps it in step with swipes.
     */
    private int         currentPage  = 1;
    /**
     * Cleared at the start of every onActivityResult and set only when result code 1 brings a new
     * profile image URL.
     */
    boolean             pendingRefresh = false;

    /**
     * Pager index of the record page, or -1 while no record page exists. onPageSelected uses it to
     * apply the full-screen rule for the more button.
     */
    private int         callLogPageIndex = -1;

    /**
     * Set when the contact id came from a ContactsContract URI. setupContactCard then looks the
     * contact up by contact id rather than by raw contact id.
     */
    boolean             fromContactsProvider = false;

    private IntentParser mIntentParser;

    /**
     * Set in onResume when the record page is full screen. It keeps the more button hidden on
     * index 1 of a circle card whose record page is shown.
     */
    private boolean headerAnimationShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("Performance", "PersonCardActivity onCreate start at:" + System.currentTimeMillis());
        setContentView(R.layout.person_card_activity);
        // isFullScreen is static and shared by every PersonRecordFragment, so a value left behind
        // by an earlier card is cleared before this card builds its pages.
        PersonRecordFragment.isFullScreen = false;

        // A false result means the request was rejected with RESULT_CANCELED, a redirect activity
        // was started, or a call log URI failed to load; in each case there is nothing to show.
        if(!dispatchIntent(false)){
            finish();
            return;
        }

        long  start = System.currentTimeMillis();
        // Must run after dispatchIntent. loadExtras reads the contact and call log extras only
        // when dispatchIntent left those fields null, so a URI-derived contact takes precedence
        // over an extra.
        loadExtras();
        Log.i("devtag", "dispatchFrom:" + (System.currentTimeMillis() - start));

        ringtoneHelper = RingtoneHelper.getInstance(this);

        // Posts message 1 to mainHandler half a second after creation, once the card has been set
        // up.
        mainHandler.sendEmptyMessageDelayed(1, 500);
        AppLog.log("Performance", "PersonCardActivity onCreate start at:" + System.currentTimeMillis());
        MobclickAgent.onEvent(getBaseContext(), "person_card_total");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static full-screen flag is cleared again on the way out, so a later card starts with
        // the more button in its normal state.
        PersonRecordFragment.isFullScreen = false;
        // Only the stored-contact path registers this receiver, hence the null check;
        // unregistering a receiver that was never registered would throw.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (contactDataChangeReceiver != null) {
            unregisterReceiver(contactDataChangeReceiver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the record page is shown full screen, so the more button stays hidden
        if ((null != callLogFragment) && (PersonRecordFragment.isFullScreen)) {
             // The record page stays full screen across the pause, so this flag makes
             // onPageSelected keep the button hidden on later selections as well.
             headerAnimationShown = true;
             actionButton.setVisibility(View.GONE);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result first clears pendingRefresh; only result code 1 with a non-empty image URL
        // sets it again further down.
        pendingRefresh = false;
        // Request code 9 is started by setMoreClickListener for the self card. The self contact is
        // rebuilt from local settings whatever the result code, because the if-else chain below is
        // checked before resultCode.
        if (requestCode == 9 && cardFragment != null) {
            contact = ContactsUtils.buildSelfContact(this);
            cardFragment.showContact(contact, relationships);
        } else if (requestCode == 3772 && photoFragment != null) {
            ArrayList<String> deletePics = data.getStringArrayListExtra("deletePicList");
            if (deletePics != null && deletePics.size() > 0) {
                photoFragment.removePics(deletePics);
            }
        } else if (requestCode == 10 && data != null) {
            // Request code 10 comes from EditContactsActivity. The raw id arrives as a string extra
            // and is parsed, so an extra that is not a number throws NumberFormatException.
            int rawId = Integer.parseInt(data.getStringExtra("raw_contact_id"));
            // A raw id of zero or below is ignored, so the card stays as it was.
            if (rawId > 0) {
                // The card already shows a stored contact, so it is reloaded in place: the header,
                // the contact menu and every dependent page are refreshed without restarting the
                // activity.
                if (contact != null && contact.getRaw_contact_id() != 0) {
                    ContactsDBImpl contactDao = new ContactsDBImpl();
                    contact = contactDao.getContactById(this, rawId);
                    setHeaderTitle(contact.getDisplay_name());
                    actionButton.setVisibility(View.VISIBLE);
                    showContactMenu();
                    refreshContactPages();
                    pendingRefresh = false;
                } else {
                    // The card showed an unsaved number or an SNS user. A bean carrying only the
                    // new raw id is built, the relationships already known for this person are
                    // attached to it, and this activity is restarted on it.
                    ContactsBean actContact = new ContactsDBImpl();
                    actContact.setRaw_contact_id(rawId);

                    if (relationships != null) {
                        ContactsDBImpl contactdao = new ContactsDBImpl();
                        contact = contactdao.getContactById(this, rawId);
                        RelationshipManager relationshipAdder = new RelationshipManager(this);

                        phoneNumbers = new ArrayList<String>();
                        if (contact != null && contact.getPhonesList() != null && contact.getPhonesList().size() > 0) {
                            List<ObjectItem> phones = contact.getPhonesList();
                            for (ObjectItem phone : phones) {
                                String crc32 = ContactsUtils.phoneCrc32(phone.getData1().toString());
                                phoneNumbers.add(crc32);
                            }
                            List<RelationshipBean> relations = new ArrayList<RelationshipBean>();
                            relations.addAll(relationships.values());
                            Collections.sort(relations);
                            // The relationships are sorted by their natural order and then walked
                            // from last to first, so with three entries they are added at sorted
                            // positions 2, 1, 0. Each entry also receives the CRC32 list of the
                            // new contact's numbers.
                            for (int i = relations.size() - 1; i >= 0; i--) {
                                relationshipAdder.addRelationship(this, actContact, relations.get(i), phoneNumbers);
                            }
                        }
                    }

                    // The new card is started before finish, so the replacement appears instead of
                    // the caller's screen.
                    Intent intent = new Intent(this, PersonCardActivity.class);
                    intent.putExtra(ConstantsParameter.CONTACTS, actContact);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (resultCode != Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_CANCELED && data != null && "force_close".equals(data.getAction())) {
                finish();
                return;
            }
            if (requestCode == 4 && Config.getUser().isLogin()) {
                detailFragment.setupViews();
            }
            return;
        }

        // Runs for every RESULT_OK result and also after the 9, 3772 and 10 branches above; those
        // request codes fall to default and return here.
        switch (requestCode) {
            // A non-empty "profile_image_url" replaces the contact's image URL before every
            // contact page is refreshed. The method then continues to the record-list check after
            // the switch.
            case 1:
                if (data != null && contact != null) {
                    String imgUrl = data.getStringExtra("profile_image_url");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        contact.setProfile_image_url(imgUrl);
                        pendingRefresh = true;
                    }
                }
                refreshContactPages();
                break;
            case 5:
                break;
            case 6:
                // The status extra is forwarded to the feed page's own handler as message what 6.
                // Nothing happens when the page, its handler or the data is missing, or when this
                // activity is finishing.
                if (feedFragment != null && !isFinishing() && feedFragment.handler != null && data != null) {
                    Message message = new Message();
                    message.obj = data.getSerializableExtra(ConstantsParameter.STATUS);
                    message.what = 6;
                    feedFragment.handler.sendMessage(message);
                }
                return;
            // Request code 13 is started by the Edit item of showContactMenu. A returned contact
            // replaces the current one; otherwise the card redraws with the existing contact.
            case 13:
                ContactsBean bean = (ContactsBean) data.getSerializableExtra(ConstantsParameter.CONTACTS);
                if (bean != null) {
                    contact = bean;
                }
                if (null != cardFragment) {
                    cardFragment.showContact(contact, relationships);
                }
                return;
            case 111:
                // Request code 111 comes from the system ringtone picker. The choice is applied in
                // memory and then written to the contact asynchronously. A null URI, which is what
                // "silent" returns, is written as null.
                Uri ringtone = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                ringtoneHelper.applyCustomRingtone(contact, ringtone);
                ContactRingtoneUpdater contactRingitoneUpdater = new ContactRingtoneUpdater();
                contactRingitoneUpdater.setRingtoneAsync(this, contact.getRaw_contact_id(), ringtone != null ? ringtone.toString() : null);
                return;
            default:
                return;
        }

        // Only result codes 1 and 5 arrive here, since every other case returns inside the switch.
        if (data != null) {
            ArrayList<ContactRecord> records = (ArrayList<ContactRecord>)data.getSerializableExtra(ConstantsParameter.CONTACT_RECORD);
            // The returned list is adopted when no list exists yet or the sizes differ; a list of
            // equal size counts as unchanged, even if its entries differ.
            if ((records != null) && ((contactRecords == null) || ((contactRecords != null)
                    && (contactRecords.size() != records.size())))) {
                contactRecords = records;
                // An empty list removes the record page by fragment and by title together, then
                // rebuilds the adapter so the tab strip drops it as well.
                if (contactRecords.size() == 0) {
                    fragments.remove(callLogFragment);
                    pageTitles.remove(getResources().getString(R.string.friends_contact_record));
                    refreshPagerAdapter();
                } else if (null != callLogFragment) {
                    callLogFragment.setRecords(records);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before finish, so the caller receives the update state; returning
            // true consumes the key and skips the default back handling.
            returnUpdateResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshPagerAdapter() {
        // The adapter receives the current lists before notifyDataSetChanged, so the pager
        // re-reads both the page count and the titles.
        pagerAdapter.updateData(fragments, pageTitles);
        pagerAdapter.notifyDataSetChanged();
    }

    final void returnUpdateResult() {
        // A single update takes precedence over the list. When neither is set, no result is set
        // here.
        if (friendUpdate != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(ConstantsParameter.FRIEND_UPDATE, friendUpdate));
        } else if (friendUpdateList != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(ConstantsParameter.FRIEND_UPDATE_LIST, friendUpdateList));
        }
    }

    private boolean dispatchIntent(boolean fromNewIntent) {
        // IntentParser turns the launching intent into a ContactsRequest; the rest of this method
        // only reads that request.
        mIntentParser = new IntentParser(this);

        Uri data = getIntent().getData();

        cardRequest = mIntentParser.resolveIntent(getIntent());

        // Not valid requests
        if (!cardRequest.isValid()) {
            setResult(Activity.RESULT_CANCELED);
            return false;
        }

        // Start Intent
        Intent intent = cardRequest.getRedirectIntent();
        if (null != intent) {
            // Returning false makes onCreate finish this activity, so the redirect target replaces
            // it.
            startActivity(intent);
            return false;
        }

        // Special call_log or contacts uri
        if (cardRequest.getActionCode() == 140) {
            Uri browseUri = cardRequest.getContactUri();
            // A call_log URI loads one call log entry. When that entry is linked to a stored
            // contact, the card switches to a contact card that starts at page index 3, and the
            // call log is dropped so loadExtras does not take the call log path.
            if (browseUri != null && browseUri.getAuthority().equals("call_log")) {
                CallLogDBImpl calDao = new CallLogDBImpl();
                callLog = calDao.getSingleCallLogByUri(this, browseUri);
                if (null != callLog) {
                    if (callLog.getRaw_contact_id() != 0) {
                        contact = new ContactsDBImpl();
                        contact.setRaw_contact_id(callLog.getRaw_contact_id());
                        callLog = null;
                        currentPage = 3;
                    }
                } else {
                    // The entry could not be loaded: a short toast is shown and false is returned
                    // so that onCreate finishes.
                    Toast.makeText(this, R.string.toast_call_detail_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (browseUri != null && browseUri.getAuthority().equals(ContactsContract.AUTHORITY)) {
                contact = new ContactsDBImpl();
                // The id parsed from a ContactsContract URI is stored in the raw contact id field.
                // fromContactsProvider tells setupContactCard to treat it as a contact id when it
                // reloads.
                int rawContactId = (int)ContentUris.parseId(browseUri);
                contact.setRaw_contact_id(rawContactId);
                fromContactsProvider = true;
            } else if (data != null) {
                setIntent(getIntent().setData(data));
            }
        }

        return true;
    }

    private void loadExtras() {
        Intent intent = getIntent();
        // Only filled from the extra when dispatchIntent did not already derive a contact from a
        // URI.
        if (contact == null) {
            contact = (ContactsBean) intent.getSerializableExtra(ConstantsParameter.CONTACTS);
        }

        snsUser = (SnsUser) intent.getSerializableExtra(ConstantsParameter.SNS_USER);
        if (callLog == null) {
            callLog = (CallLog) intent.getSerializableExtra(ConstantsParameter.CALL_LOG);
        }

        circleMember = (CircleMember)intent.getSerializableExtra(ConstantsParameter.CIRCLE_MEMBER);

        // The first available source wins: call log, then contact (the self card when the contact
        // is the user and isBind holds), then SNS user, then circle member, then an intent URI.
        // With none of them, only the unknown-name header is shown.
        if (callLog != null) {
            setupCallLogCard();
        } else if (contact != null) {
            if (contact.isSelf(this) && Config.getUser().isBind()) {
                contact = ContactsUtils.buildSelfContact(this);
                setupSelfCard();
            } else {
                setupContactCard();
            }
        } else if (snsUser != null) {
            setupSnsCard();
        } else if (circleMember != null) {
            setupCircleMemberCard();
        } else if (intent.getData() != null) {
            setupUriCard();
        } else {
            setHeaderTitle(getString(R.string.unknow_name));
        }
    }

    /**
     * This resets the feed and reloads it from page 1. The argument is the SNS filter: 0 shows
     * all, and 1 to 3 pick one network. currentTab is static, so every feed fragment shares it.
     */
    void refreshFeed(int data) {
        feedFragment.notifyAdapter();
        PersonCardFragment.currentTab = data;
        feedFragment.hasData = false;
        // The loader is created on first use with the current relationships, then reset so the
        // next load starts at page 1.
        if (feedFragment.dataLoader == null) {
            feedFragment.dataLoader = new SnsTimelineLoader();
            feedFragment.dataLoader.init(relationships, false);
        }
        feedFragment.dataLoader.page = 1;
        // As a pull does: from the newest status, with every group asked again.
        feedFragment.dataLoader.upperLimitTime = Long.MAX_VALUE;
        feedFragment.dataLoader.hasMore = true;
        feedFragment.reloadStatuses();
    }

    void setPhoneDefault(int id, boolean check) {
        // Marks one number as the default through data4 and clears all the others. For example,
        // with ids 5 and 7, setPhoneDefault(7, true) leaves 5 at "0" and 7 at "1", while check
        // false sets every number to "0". The name card page then redraws its numbers.
        if (contact != null && contact.getPhonesList() != null && !contact.getPhonesList().isEmpty()) {
            List<ObjectItem> phones = contact.getPhonesList();
            for (ObjectItem phone : phones) {
                if(phone.get_id() == id && check) {
                    phone.setData4("1");
                } else {
                    phone.setData4("0");
                }
            }
        }
        cardFragment.bindPhones();
    }

    /**
     * Set the name in header
     */
    private void setHeaderTitle(String name) {
        TextView nameView = (TextView) findViewById(R.id.full_name);
        nameView.setText(name);

        // The back arrow behaves like the back key: it returns the update result and then
        // finishes.
        findViewById(R.id.person_card_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                returnUpdateResult();
                finish();
            }
        });

        // Every setup path calls this method first, so actionButton is assigned and hidden before
        // any PersonRecordFragment receives it; onPageSelected shows it again where a page needs
        // it.
        actionButton = (ImageView) findViewById(R.id.person_card_more);
        actionButton.setVisibility(View.GONE);
    }

    /**
     * Builds a card for a circle member once the member's profile is known. origin 1 marks a
     * member who is not stored in the phone, and only then can feed and record pages follow the
     * name card. The member's own user name wins over the name argument for the header.
     */
    final void setupCircleCard(String name, int origin, List<RelationInfo> list, ContactInfo dbran) {
        if (!TextUtils.isEmpty(circleMember.user_name)) {
            setHeaderTitle(circleMember.user_name);
        } else {
            setHeaderTitle(name);
        }

        // Relationships and network codes are loaded only when the list has entries; otherwise
        // both maps keep whatever they held before.
        if (list != null && list.size() > 0) {
            loadRelationships(list);
        }

        cardFragment = new NamecardFragment(circleMember, origin, relationships, dbran);
        fragments = new ArrayList<Fragment>();
        fragments.add(cardFragment);

        pageTitles = new ArrayList<String>();
        pageTitles.add(getResources().getString(R.string.friends_namecard));

        // default page
        currentPage = 0;

        // With a circle name, the label joins the unsaved-number text and the circle name with
        // "、", for example "<unsaved>、<circle>"; without one, only the unsaved-number text is
        // shown.
        if (origin == 1) {
            String from = getString(R.string.unsaved_phone_number);
            String circleName = circleInfo != null && !TextUtils.isEmpty(circleInfo.circle_name) ? from + "、" + circleInfo.circle_name : from;
            TextView circle = (TextView)findViewById(R.id.fromwhere);
            circle.setVisibility(View.VISIBLE);
            circle.setText(circleName);

            // The feed page needs at least one relationship and a user for whom isBind holds.
            if (list != null && list.size() > 0 && Config.getUser().isBind()) {
                feedFragment = new PersonCardFragment(relationships);
                fragments.add(feedFragment);
                pageTitles.add(getResources().getString(R.string.friends_snsinfo));
            }
            // The name argument is passed as the number to look up in the call log; a record page
            // is added only when that log has at least one call.
            CallLog callLog = ContactsUtils.getCallLogByPhone(this, name);
            if (null != callLog && callLog.getCalls() != null && callLog.getCalls().size() > 0) {
                callLogFragment = new PersonRecordFragment(callLog, actionButton);
                fragments.add(callLogFragment);
                // The record page sits at index 1 or 2 depending on whether a feed page came
                // before it; the index is stored for onPageSelected.
                callLogPageIndex = fragments.size() - 1;
                pageTitles.add(getResources().getString(R.string.friends_contact_record));
            }
        }

        setupViewPager();
        registerContactObserver();
    }

    private void loadRelationships(List<RelationInfo> relationshipInfos) {
        snsTypes = new HashMap<Integer, Integer>();
        relationships = new HashMap<String, RelationshipBean>();

        for (RelationInfo bean : relationshipInfos) {
            // The network code is stored as both key and value, and relationships are keyed by
            // s_id, so repeated entries for the same s_id keep the last one.
            snsTypes.put(bean.sns_id, bean.sns_id);
            RelationshipBean relationshipBean = new RelationshipBean(bean);
            relationships.put(bean.s_id, relationshipBean);
       }
        updateSnsIcons();
    }

    private void addUpdateCard(UserUpdateNotifyInfo update) {
        // Each update row is tied to the contact shown, so its click handlers act on this contact.
        update.contact = contact;

        View v = getLayoutInflater().inflate(R.layout.friend_update_float_item, null);
        updateContainer.addView(v);

        // The image cache and popup helper are created once and shared by every update row added
        // to this card.
        if (imageLoader == null) {
            imageLoader = ImageConfigs.createAvatarConfig((Context) this, 0.1f, 180);
        }

        if (cardPopupHelper == null) {
            cardPopupHelper = new UserUpdateNotifyHandler(this);
        }

        final ImageView updateAvatar = (ImageView) v.findViewById(R.id.update_bold_avatar);
        ImageView updateIcon = (ImageView) v.findViewById(R.id.update_icon);
        TextView title = (TextView) v.findViewById(R.id.update_title);
        View detailView = v.findViewById(R.id.update_detail_container);
        ImageView updateDetailIcon = (ImageView) v.findViewById(R.id.update_detail_icon);
        TextView updateDetail = (TextView) v.findViewById(R.id.update_detail);
        // This TextView is looked up inside the inflated row, so it is the row's own action label,
        // not the header more button.
        TextView action = (TextView) v.findViewById(R.id.person_card_more);

        // Without a contact, the row is added to the container but left with its layout defaults.
        if (contact != null) {
            updateAvatar.setVisibility(View.GONE);

            Gson gson = new Gson();
            switch(update.type) {
            // Type 1 always gets an invite action with its own listener rather than
            // bindUpdateAction. The contact's first number is shown as detail when it is not
            // empty.
            case 1:
                updateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_kt));
                title.setText(R.string.app_name);
                detailView.setVisibility(View.GONE);

                action.setText(R.string.invite_circle);
                action.setBackgroundResource(R.drawable.icon_msg_sent_selector);
                action.setTextColor(getResources().getColor(R.color.white));
                action.setEnabled(true);
                action.setOnClickListener(new InviteCircleClickListener(this, update));

                String phone = null;
                if (contact.getPhonesList() != null && contact.getPhonesList().size() > 0) {
                    phone = contact.getPhonesList().get(0).getData1();
                }
                if (!TextUtils.isEmpty(phone)) {
                    detailView.setVisibility(View.VISIBLE);
                    updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_mobile));
                    updateDetail.setText(phone);
                } else {
                    detailView.setVisibility(View.GONE);
                }
                break;
            case 2:
                updateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_xz));
                title.setText(R.string.friend_update_phone);

                AddPhoneNotifyBody phoneBody = null;
                // The parsed body is cached in notify_body, so the JSON in contact_obj is parsed
                // only once per update even if the row is rebuilt.
                if (update.notify_body != null) {
                    phoneBody = (AddPhoneNotifyBody) update.notify_body;
                } else {
                    phoneBody = gson.fromJson(update.contact_obj, AddPhoneNotifyBody.class);
                    update.notify_body = phoneBody;
                }
                if (phoneBody != null) {
                    detailView.setVisibility(View.VISIBLE);
                    updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_mobile));
                    updateDetail.setText(phoneBody.add_phone);
                } else {
                    detailView.setVisibility(View.GONE);
                }
                bindUpdateAction(update, v, action);
                break;
            case 3:
                updateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_xz));
                title.setText(R.string.friend_update_avatar);
                detailView.setVisibility(View.GONE);
                // Unlike the other types, the avatar body is parsed from JSON every time and not
                // cached; a parsed body shows the new avatar, loaded through the shared cache.
                ChangeAvatarNotifyBody avatarBody = gson.fromJson(update.contact_obj, ChangeAvatarNotifyBody.class);
                if (avatarBody != null) {
                    updateAvatar.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(avatarBody.new_avatar, updateAvatar);
                }
                bindUpdateAction(update, v, action);
                break;
            case 4:
                updateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_xz));
                title.setText(R.string.friend_update_sns);
                action.setText(R.string.save_friend_update);

                ChangeSnsAuthNotifyBody authBody = null;
                if (update.notify_body != null) {
                    authBody = (ChangeSnsAuthNotifyBody) update.notify_body;
                } else {
                    authBody = gson.fromJson(update.contact_obj, ChangeSnsAuthNotifyBody.class);
                    update.notify_body = authBody;
                }
                // The row's action is bound only when the body parsed. Network codes 1 to 3 choose
                // the detail icon, and any other code keeps the layout default.
                if (authBody != null) {
                    detailView.setVisibility(View.VISIBLE);
                    updateDetail.setText(authBody.sns_name);
                    switch (authBody.sns_id) {
                    case 1:
                        updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_sina));
                        break;
                    case 2:
                        updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_tencent));
                        break;
                    case 3:
                        updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_renren));
                        break;
                    }
                    bindUpdateAction(update, v, action);
                } else {
                    detailView.setVisibility(View.GONE);
                }

                break;
            case 5:
                updateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_tj));
                title.setText(R.string.friend_update_sns);

                RecommendNotifyBody recommendBody = null;
                if (update.notify_body != null) {
                    recommendBody = (RecommendNotifyBody) update.notify_body;
                } else {
                    recommendBody = gson.fromJson(update.contact_obj, RecommendNotifyBody.class);
                    update.notify_body = recommendBody;
                }
                if (recommendBody != null) {
                    detailView.setVisibility(View.VISIBLE);
                    // With a remark, the detail reads "name，remark", joined by a full-width comma;
                    // without one, only the network name is shown.
                    if(!TextUtils.isEmpty(recommendBody.remark)) {
                        updateDetail.setText(recommendBody.sns_name + "，" + recommendBody.remark);
                    } else {
                        updateDetail.setText(recommendBody.sns_name);
                    }
                    switch (recommendBody.sns_id) {
                    case 1:
                        updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_sina));
                        break;
                    case 2:
                        updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_tencent));
                        break;
                    case 3:
                        updateDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_hygx_renren));
                        break;
                    }
                    bindUpdateAction(update, v, action);
                } else {
                    detailView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private void bindUpdateAction(UserUpdateNotifyInfo update, View view, TextView action) {
        // is_do 1 shows the saved, disabled state; any other value leaves the row actionable.
        if (update.is_do == 1) {
            setDoneState(view, action);
        } else {
            setPendingState(update, view, action);
        }
    }

    private void setupSelfCard() {
        setHeaderTitle(getString(R.string.is_me));
        // The bound accounts must be loaded before the pages are built, because setupContactPages
        // hands relationships and phoneNumbers to the message and name card pages.
        loadSocialBindings();
        setupContactPages();
    }

    private void setupCallLogCard() {
        // An unnamed entry falls back to its number for the header.
        setHeaderTitle(TextUtils.isEmpty(callLog.getName()) ? callLog.getNumber() : callLog.getName());
        setupCallLogPages();
    }

    final void setupContactCard() {
        // A stored contact is reloaded in full from the database, by contact id or by raw contact
        // id depending on where the id came from.
        if (contact.getRaw_contact_id() != 0) {
            long l = System.currentTimeMillis();
            if(fromContactsProvider) {
                contact = new ContactsDBImpl().getContactByContactId(this, contact.getRaw_contact_id());
            } else {
                contact = new ContactsDBImpl().getContactById(this, contact.getRaw_contact_id());
            }
            Log.i("devtag", "load contacts time: " + (System.currentTimeMillis() - l));
        }

        // A raw id of zero or below means the contact is not stored, so the header reads "unknown
        // contact".
        if (contact.getRaw_contact_id() <= 0) {
            contact.setDisplay_name(getString(R.string.unknow_contact));
        }
        setHeaderTitle(contact.getDisplay_name());
        // Relationships, network codes and number hashes must exist before the pages are built,
        // and the update rows come after the pages, so they bind to the reloaded contact.
        loadMobileRelationships();
        setupContactPagesWithFeed();
        loadUpdateNotifies();
        registerBroadcastReceivers();
    }

    private void loadUpdateNotifies() {
        friendUpdate = (UserUpdateNotifyInfo) getIntent().getSerializableExtra(ConstantsParameter.FRIEND_UPDATE);
        friendUpdateList = (ArrayList<UserUpdateNotifyInfo>) getIntent().getSerializableExtra(ConstantsParameter.FRIEND_UPDATE_LIST);

        updateContainer = (LinearLayout) findViewById(R.id.update_container);
        // A single update is always shown; from a list, only updates with is_do 0 get a row. A
        // list in which every update has is_do 1 therefore leaves a visible but empty container.
        if (friendUpdate != null) {
            updateContainer.setVisibility(View.VISIBLE);
            addUpdateCard(friendUpdate);
        } else if (friendUpdateList != null && friendUpdateList.size() > 0) {
            updateContainer.setVisibility(View.VISIBLE);
            for (UserUpdateNotifyInfo update : friendUpdateList) {
                if (update.is_do == 0) {
                    addUpdateCard(update);
                }
            }
        } else {
            updateContainer.setVisibility(View.GONE);
        }
    }

    final void setupSnsCard() {
        // Builds three fixed pages around the one SNS identity the intent carried.
        setHeaderTitle(snsUser.getName());
        loadSnsRelationships();
        setupSnsPages();
    }

    private void setupCircleMemberCard() {
        ContactsApp app = (ContactsApp) getApplication();
        // The circle name is shown only when the application has circle data and it contains this
        // member's room_local_id.
        if (app.getCircleInfos() != null) {
            circleInfo = app.getCircleInfos().get(circleMember.room_local_id);
            if (circleInfo != null) {
                TextView circle = (TextView)findViewById(R.id.fromwhere);
                circle.setVisibility(View.VISIBLE);
                circle.setText(circleInfo.circle_name);
            }
        }

        // The member's first mobile number, if any, becomes the header.
        String phone = (circleMember.mobiles != null && circleMember.mobiles.size() > 0) ? circleMember.mobiles.get(0)
                : null;

        // mask the middle digits of a mobile number
        if (!TextUtils.isEmpty(phone) && ContactsUtils.isMobileNumber(phone)) {
            // Keeps the first three characters and everything from index 7, so "12345678901"
            // becomes "123****8901".
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }

        setHeaderTitle(phone);

        // An empty or "0" op_u_id has no profile to query, so a single name card page is built at
        // once.
        if (TextUtils.isEmpty(circleMember.op_u_id)
                || "0".equals(circleMember.op_u_id)) {
            showStrangerCard(true);
        } else {
            // A room id that is not numeric is logged and the query is sent with circle id 0.
            long circleId = 0;
            try {
                circleId = Long.parseLong(circleMember.room_local_id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            final QueryCardByCircleRequest request = new QueryCardByCircleRequest(
                    circleMember.op_u_id, circleId);
            // The card is built later, when the query returns; until then no pager adapter exists.
            Config.asynPost(PersonCardActivity.this, null, request.getData(),
                    new QueryCardCallBack(this, request, phone));
        }
    }

    final void showStrangerCard(boolean gone) {
        // The flag chooses between origin -1 and -2 for the name card, and the card has that
        // single page.
        cardFragment = new NamecardFragment(
                circleMember,
                gone ? -1 : -2, null, null);
        fragments = new ArrayList<Fragment>();
        fragments.add(cardFragment);

        pageTitles = new ArrayList<String>();
        pageTitles.add(getResources().getString(R.string.friends_namecard));
        setupViewPager();
    }

    private void setupUriCard() {
        Uri data = getIntent().getData();
        if (data != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            // Splits the URI at its last "/": "a/b/c" gives preUrl "a/b/" and lastId "c". Without
            // any "/", lastIndexOf returns -1, so preUrl is "" and lastId is the whole string.
            String id = data.toString();
            int firstIndex = id.lastIndexOf("/");
            String preUrl = id.substring(0, firstIndex + 1);
            String lastId = id.substring(firstIndex + 1);

            // The SNS user is loaded off the main thread behind the loading dialog.
            Config.execute(new LoadSnsUserRunnable(this, preUrl, lastId));
        }
    }

    private void registerBroadcastReceivers() {
        // The receiver handles these three actions for as long as this stored-contact card exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("force_refresh_relationship");
        filter.addAction("refresh_association_title");
        filter.addAction("force_refresh_contacts");
        broadcastReceiver = new PersonCardActivity$PersonCardBroadcastReceiver(this);
        registerReceiver(broadcastReceiver, filter);
    }

    private void registerContactObserver() {
        // Only circle cards register this receiver, through ContactsUtils.
        contactDataChangeReceiver = new PersonCardActivity$ContactDataChangeReceiver(this);
        ContactsUtils.registerUpdateReceiver(this, contactDataChangeReceiver);
    }

    /**
     * For the self card, relationships hold the logged-in user's own bound accounts rather than
     * accounts matched to the contact's numbers; snsTypes is not filled on this path.
     */
    private void loadSocialBindings() {
        relationships = new HashMap<String, RelationshipBean>();
        phoneNumbers = new ArrayList<String>();

        if (this.contact.getPhonesList() != null && this.contact.getPhonesList().size() > 0) {
             List<ObjectItem> items = this.contact.getPhonesList();
             for (ObjectItem item : items) {
                 String mobile = item.getData1();
                 String crc32 = ContactsUtils.phoneCrc32(mobile);
                 phoneNumbers.add(crc32);
             }
        }

        // Up to three entries, keyed by the account uid, with sns_type 1, 2 or 3 for the three
        // supported networks.
        User user = Config.getUser();
        if (user.isBindSina()) {
            RelationshipBean bean = new RelationshipBean();
            bean.sns_id = user.sina_sns_uid;
            bean.sns_name = user.sina_sns_name;
            bean.sns_type = 1;
            bean.sns_avatar_url = user.sina_sns_avatar;
            relationships.put(bean.sns_id, bean);
        }
        if (user.isBindTencent()) {
            RelationshipBean bean = new RelationshipBean();
            bean.sns_id = user.tencent_sns_uid;
            bean.sns_name = user.tencent_sns_name;
            bean.sns_type = 2;
            bean.sns_avatar_url = user.tencent_sns_avatar;
            relationships.put(bean.sns_id, bean);
        }
        if (user.isBindRenren()) {
            RelationshipBean bean = new RelationshipBean();
            bean.sns_id = user.renren_sns_uid;
            bean.sns_name = user.renren_sns_name;
            bean.sns_type = 3;
            bean.sns_avatar_url = user.renren_sns_avatar;
            relationships.put(bean.sns_id, bean);
        }
        // The self card shows no "from where" label.
        TextView fromwhere = (TextView) findViewById(R.id.fromwhere);
        fromwhere.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the stored contact's relationships by matching each number's CRC32 against
     * DataManager's mobile relationship map, and refills the contact's per-number map from
     * getWechatMap.
     */
    void loadMobileRelationships() {
        snsTypes = new HashMap<Integer, Integer>();
        relationships = new HashMap<String, RelationshipBean>();
        phoneNumbers = new ArrayList<String>();

        // key 0 marks a contact stored on the phone
        if (contact != null && contact.getRaw_contact_id() != 0) {
            snsTypes.put(0, 0);
        }
        // The contact's getWechatMap result is emptied first, so numbers that no longer match keep
        // no stale entries across refreshes.
        if (contact != null && contact.getWechatMap() != null) {
            contact.getWechatMap().clear();
        }
        // This local variable shadows the field of the same name, so the loop writes its results
        // through this.relationships.
        Map<String, List<RelationshipBean>> relationships = DataManager.getInstance(this).getMobileRelationshipMap();
        if (contact != null && contact.getPhonesList() != null && contact.getPhonesList().size() > 0) {
            Map<String, List<ObjectItem>> weChats = DataManager.getInstance(this).getWeChatMap();

            List<ObjectItem> items = contact.getPhonesList();
            for (ObjectItem item : items) {
                String mobile = item.getData1();
                String crc32 = ContactsUtils.phoneCrc32(mobile);
                phoneNumbers.add(crc32);
                if (!TextUtils.isEmpty(crc32) && relationships != null && !relationships.isEmpty()) {
                    List<RelationshipBean> relationshipList = relationships.get(crc32);
                    if (relationshipList != null && relationshipList.size() > 0) {
                        for (RelationshipBean relationship : relationshipList) {
                            snsTypes.put(relationship.sns_type, relationship.sns_type);
                            // Relationships are merged across all numbers, keyed by sns_id, so two
                            // numbers linked to the same account yield one entry.
                            this.relationships.put(relationship.sns_id, relationship);
                        }
                    }
                }
                // Lookup in the getWechatMap result uses the formatted number, while the
                // relationship lookup above uses the CRC32 of the raw number.
                mobile = ContactsUtils.formatPhoneNumber(mobile);
                if (weChats != null && weChats.containsKey(mobile)) {
                    if (weChats.get(mobile) == null) {
                        continue;
                    }
                    contact.getWechatMap().put(mobile, weChats.get(mobile));
                }
            }
        }
        updateSnsIcons();
    }

    private void loadSnsRelationships() {
        snsTypes = new HashMap<Integer, Integer>();
        relationships = new HashMap<String, RelationshipBean>();

        // An SNS card has exactly one network code and one relationship, keyed by the user's s_id.
        snsTypes.put(snsUser.sns_id, snsUser.sns_id);
        relationships.put(snsUser.s_id, new RelationshipBean(snsUser));
        updateSnsIcons();
    }

    private void updateSnsIcons() {
        // Builds the label from the network codes in fixed order. For codes {0, 2} it appends the
        // local text, "、", the second network's text and "、", then removes the trailing "、". An
        // empty set leaves an empty label.
        StringBuffer sb = new StringBuffer();
        if (snsTypes.containsKey(0)) {
            sb.append(getResources().getString(R.string.from_local)).append("、");
        }
        if (snsTypes.containsKey(1)) {
            sb.append(getResources().getString(R.string.sns_person_sina)).append("、");
        }
        if (snsTypes.containsKey(2)) {
            sb.append(getResources().getString(R.string.sns_person_tencent)).append("、");
        }
        if (snsTypes.containsKey(3)) {
            sb.append(getResources().getString(R.string.sns_person_renren)).append("、");
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length()-1);
        }

        TextView fromwhere = (TextView) findViewById(R.id.fromwhere);
        // The label is hidden for a contact that is not stored, that is, with a raw id of zero or
        // below. It is shown in every other case, including when no contact is set, as on SNS
        // cards.
        if (null != contact && contact.getRaw_contact_id() <= 0) {
            fromwhere.setVisibility(View.GONE);
        } else {
            fromwhere.setVisibility(View.VISIBLE);
            fromwhere.setText(sb.toString());
        }
    }

    private void setupContactPages() {
        // Self card order: messages at 0, name card at 1, and the feed at 2 when present.
        messageFragment = new CatmeMessageFragment(contact, relationships, phoneNumbers);
        cardFragment = new NamecardFragment(contact, relationships, phoneNumbers);
        fragments = new ArrayList<Fragment>();
        fragments.add(messageFragment);
        fragments.add(cardFragment);

        pageTitles = new ArrayList<String>();
        pageTitles.add(getResources().getString(R.string.friends_messages));
        pageTitles.add(getResources().getString(R.string.friends_namecard));

        // loadSocialBindings always creates relationships before this runs, so on this path the
        // feed page depends on isBind.
        if (relationships != null && relationships.size() >= 0 && Config.getUser().isBind()) {
            feedFragment = new PersonCardFragment(contact, relationships);
            fragments.add(feedFragment);
            pageTitles.add(getResources().getString(R.string.friends_snsinfo));
        }

        // The caller can pick the start page through the "forward" extra; the default is the name
        // card at 1.
        currentPage = getIntent().getIntExtra("forward", 1);
        setupViewPager();
    }

    private void setupCallLogPages() {
        TextView fromwhere = (TextView) findViewById(R.id.fromwhere);
        fromwhere.setVisibility(View.VISIBLE);
        fromwhere.setText(getString(R.string.unsaved_phone_number));

        cardFragment = new NamecardFragment(callLog);
        callLogFragment = new PersonRecordFragment(callLog, actionButton);

        fragments = new ArrayList<Fragment>();
        fragments.add(cardFragment);
        fragments.add(callLogFragment);

        // The record page is always at index 1 here, after the name card.
        callLogPageIndex = 1;

        // A copy of the call list is kept, so later results can be compared by size.
        contactRecords = new ArrayList<ContactRecord>();
        contactRecords.addAll(callLog.getCalls());

        pageTitles = new ArrayList<String>();
        pageTitles.add(getResources().getString(R.string.friends_namecard));
        pageTitles.add(getResources().getString(R.string.friends_contact_record));

        currentPage = getIntent().getIntExtra("forward", 1);
        setupViewPager();
    }

    private void setupContactPagesWithFeed(){
        fragments = new ArrayList<Fragment>();
        pageTitles = new ArrayList<String>();

        // The connections page exists only for a stored contact and is then index 0, which puts
        // the name card at index 1.
        if (contact.getRaw_contact_id() != 0) {
            detailFragment = new PersonFragment(contact, relationships, phoneNumbers);

            fragments.add(detailFragment);
            pageTitles.add(getResources().getString(R.string.friends_connection));
        }

        cardFragment = new NamecardFragment(contact, relationships, phoneNumbers);
        fragments.add(cardFragment);
        pageTitles.add(getResources().getString(R.string.friends_namecard));

        // snsTypes holds key 0 for every stored contact, so a size of at least 2 means at least
        // one network was matched as well.
        if (contact != null && contact.getRaw_contact_id() != 0 && snsTypes.size() >= 2 && Config.getUser().isBind()) {
            feedFragment = new PersonCardFragment(contact, relationships);
            fragments.add(feedFragment);
            pageTitles.add(getResources().getString(R.string.friends_snsinfo));
        }

        // Calls and SMS conversations are merged into one list, and the record page is added only
        // when the list is not empty.
        contactRecords = new ArrayList<ContactRecord>();
        contactRecords.addAll(ContactsUtils.getCallInfos(this, contact));
        contactRecords.addAll(ContactsUtils.getSmsConversations(this, contact));
        if (contactRecords.size() > 0) {
            callLogFragment = new PersonRecordFragment(contact, contactRecords, actionButton);
            fragments.add(callLogFragment);
            callLogPageIndex = fragments.size() - 1;
            pageTitles.add(getResources().getString(R.string.friends_contact_record));
        }

        // A preset page, such as 3 from a call log URI, wins over the "forward" extra. With no
        // feed page, the record page moves down to index 2, which is why 3 falls back to 2.
        if (currentPage == 1) {
            currentPage = getIntent().getIntExtra("forward", 1);
        }

        // without a feed page fall back to page 2
        if (currentPage == 3 && feedFragment == null) {
            currentPage = 2;
        }

        setupViewPager();
    }

    private void setupSnsPages() {
        detailFragment = new PersonFragment(snsUser);
        cardFragment = new NamecardFragment(snsUser, relationships);
        feedFragment = new PersonCardFragment(relationships);
        fragments = new ArrayList<Fragment>();
        fragments.add(detailFragment);
        fragments.add(cardFragment);
        fragments.add(feedFragment);

        pageTitles = new ArrayList<String>();
        pageTitles.add(getResources().getString(R.string.friends_connection));
        pageTitles.add(getResources().getString(R.string.friends_namecard));
        pageTitles.add(getResources().getString(R.string.friends_snsinfo));

        // Opens on the feed page, which is index 2 of the three fixed pages.
        currentPage = 2;
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        android.support.v4.view.PagerTabStrip indicator = (PagerTabStrip) findViewById(R.id.indicator);

        indicator.setTabIndicatorColorResource(R.color.pt_deep_pink);
        indicator.setDrawFullUnderline(false);
        indicator.setTextColor(getResources().getColor(R.color.black));
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // A new adapter is built from the current lists each time, so both lists must be complete
        // before this call.
        pagerAdapter = new PersonCardPagerAdapter(getSupportFragmentManager(), fragments, pageTitles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Starts on the page chosen by the setup path. ViewPager clamps the index to the page
        // count, so index 1 on a one-page card shows page 0.
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Menu for cards of unsaved numbers, with a single "add to contact" item. Each call builds a
     * new popup and replaces the button's click listener.
     */
    private void showMoreMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final ImageView actionButton = (ImageView) findViewById(R.id.person_card_more);
        final QuickAction mQuickAction = new QuickAction(actionButton);
        final View remark = inflater.inflate(R.layout.popup_item, null);
        final TextView text = (TextView) remark.findViewById(R.id.text);
        text.setText(R.string.add_to_contact);
        text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(PersonCardActivity.this, EditContactsActivity.class);
                i.putExtra(ConstantsParameter.CONTACTS, contact);
                // Request code 10 returns to onActivityResult, which either refreshes this card or
                // restarts it on the newly saved contact.
                startActivityForResult(i, 10);
                mQuickAction.dismiss();
            }

        });

        mQuickAction.addItem(remark);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mQuickAction.isShowing()) {
                    mQuickAction.show(actionButton);
                } else {
                    mQuickAction.dismiss();
                }
            }
        });


        // Dismissing the popup restores the button icon.
        mQuickAction.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                actionButton.setImageResource(R.drawable.icon_more_pressed);
            }
        });
    }

    private void setMoreClickListener(){
        ImageView actionButton = (ImageView) findViewById(R.id.person_card_more);

        actionButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCardActivity.this, EditProfileActivity.class);
                intent.putExtra(ConstantsParameter.CONTACTS, contact);
                // Request code 9 makes onActivityResult rebuild the self contact.
                startActivityForResult(intent, 9);
            }
        });
    }

    /**
     * Builds the popup for a stored contact: edit, ringtone, delete, star toggle, and an invite
     * item when it applies. Every call creates a new popup and rebinds the button, so the latest
     * build replaces the previous menu.
     */
    final void showContactMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final ImageView actionButton = (ImageView) findViewById(R.id.person_card_more);
        final QuickAction mQuickAction = new QuickAction(actionButton);

        final View remark = inflater.inflate(R.layout.popup_item, null);
        TextView text = (TextView) remark.findViewById(R.id.text);
        text.setText(getString(R.string.edit));
        text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonCardActivity.this, ContactRemarkActivity.class);
                intent.putExtra(ConstantsParameter.CONTACTS, contact);
                startActivityForResult(intent, 13);
                mQuickAction.dismiss();
            }

        });
        mQuickAction.addItem(remark);

        final View setRing = inflater.inflate(R.layout.popup_item, null);
        final TextView ringToneText = (TextView) setRing.findViewById(R.id.text);
        ringToneText.setText(R.string.set_ringtong);
        ringToneText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setRingtone();
                mQuickAction.dismiss();
            }
        });
        mQuickAction.addItem(setRing);

        final View delete = inflater.inflate(R.layout.popup_item, null);
        TextView deleteText = (TextView) delete.findViewById(R.id.text);
        deleteText.setText(R.string.delete);
        deleteText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mQuickAction.dismiss();
                showDeleteDialog();
            }

        });
        mQuickAction.addItem(delete);

        final View star = inflater.inflate(R.layout.popup_item, null);
        final TextView starText = (TextView) star.findViewById(R.id.text);

        // The star label is chosen when the menu is built from the state at that moment.
        if (!contact.isStarred()) {
            starText.setText(R.string.favorator);
        } else {
            starText.setText(R.string.unfavorator);
        }

        star.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The in-memory flag flips first and then decides whether to star or unstar, so
                // the provider write follows the new state.
                contact.setStarred(!contact.isStarred());

                if (contact.isStarred()) {
                    ContactsUtils.starContact(PersonCardActivity.this, contact.getRaw_contact_id());
                } else {
                    ContactsUtils.unstarContact(PersonCardActivity.this, contact.getRaw_contact_id());
                }

                mQuickAction.dismiss();
            }

        });
        mQuickAction.addItem(star);

        User user = Config.getUser();
        // The invite item needs a logged-in user with a mobile number of their own and at least
        // one contact number that is a mobile number after formatting.
        if (user != null && user.isLogin() && !TextUtils.isEmpty(user.mobiles)) {
            int count = 0;
            List<ObjectItem> items = contact.getPhonesList();
            for (ObjectItem item : items) {
                String phone = new String(item.getData1());
                if (ContactsUtils.isMobileNumber(ContactsUtils.formatPhoneNumber(phone))) {
                 count++;
                }
            }
            if (count > 0) {
                final View share = inflater.inflate(R.layout.popup_item, null);
                TextView shareText = (TextView) share.findViewById(R.id.text);
                shareText.setText(R.string.invite_to_circle);
                share.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent(PersonCardActivity.this, ShareToRoomActivity.class);
                        i.putExtra(ConstantsParameter.CONTACTS, contact);
                        startActivity(i);
                        mQuickAction.dismiss();
                    }

                });
                mQuickAction.addItem(share);
            }
        }

        // Tapping the button toggles the popup: it shows the menu when hidden and dismisses it
        // when showing.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mQuickAction.isShowing()) {
                    mQuickAction.show(actionButton);
                } else {
                    mQuickAction.dismiss();
                }
            }
        });

        mQuickAction.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                actionButton.setImageResource(R.drawable.icon_more_pressed);
            }
        });
    }

    protected void showDeleteDialog() {
        final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
        dialog.setTitle(R.string.delete);
        dialog.getMessageTextView().setText(R.string.delete_contact_tips);

        dialog.setOkButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsDBImpl dao = new ContactsDBImpl();
                // Deletes by raw contact id passed as a string, then closes the card, since the
                // contact no longer exists.
                dao.deleteContact(PersonCardActivity.this, contact.getRaw_contact_id() + "");
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    final void setRingtone() {
        // Passes the current custom ringtone so the picker starts on the contact's present choice.
        ringtoneHelper.pickRingtone(this, contact.getCustomRingtone());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages mean different things on different cards, so each index checks which fragments are
        // present before it configures the button.
        currentPage = position;
        switch (position) {
            // Index 0 never shows the more button; the analytics event fires only on self cards,
            // where index 0 is the messages page.
            case 0:
                actionButton.setVisibility(View.GONE);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
                if (messageFragment != null) {
                    MobclickAgent.onEvent(PersonCardActivity.this, "me_slide_msg");
                }
                break;
            // On most cards index 1 is the name card, whose parallax is updated on selection. On
            // circle cards index 1 can instead be the feed or the record page, which the later
            // branches handle.
            case 1:
                if (null != cardFragment) {
                    cardFragment.updateParallax();
                }

                // A stored contact gets the contact menu, and the method leaves the switch here.
                if (contact != null && contact.getRaw_contact_id() != 0) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
                    showContactMenu();
                    break;
                } else if (contact != null && contact.isSelf(this) && Config.getUser().isBind()) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_pen_tran));
                    setMoreClickListener();
                    break;
                } else if (fragments != null
                    && fragments.contains(callLogFragment)) {
                        if (headerAnimationShown) {
                            actionButton.setVisibility(View.GONE);
                        } else {
                            actionButton.setVisibility(View.VISIBLE);
                        }
                    actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
                    showMoreMenu();
                    break;
                } else if (null != circleMember && null != fragments
                    && null != feedFragment
                    && fragments.contains(feedFragment)) {
                    MobclickAgent.onEvent(getApplicationContext(),
                            "me_slide_feed");

                    actionButton.setVisibility(View.VISIBLE);
                    actionButton
                            .setImageDrawable(getResources().getDrawable(
                                    R.drawable.icon_selector_normal_b));
                    if (!feedShown) {
                        actionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshFeed(0);
                                feedShown = true;
                            }
                        }, 200);
                    }

                    showFeedMenu();
                    break;
                }
            // When no branch above applied, index 1 has no action, so the button is hidden with
            // its default icon.
            actionButton.setVisibility(View.GONE);
            actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
            break;
        // Index 2 is the feed on self, SNS and most contact cards; otherwise it may be the record
        // page. The feed's first load happens only once until refreshContactPages resets
        // feedShown.
        case 2:
            if (fragments != null && null != feedFragment && fragments.contains(feedFragment)) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_selector_normal_b));
                if (!feedShown){
                    actionButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshFeed(0);
                            feedShown = true;
                        }
                    }, 200);
                }

                showFeedMenu();
                if (contact != null && contact.isSelf(this) && Config.getUser().isBind()) {
                    MobclickAgent.onEvent(PersonCardActivity.this, "me_slide_msg");
                }
            } else if ((fragments != null && fragments.contains(callLogFragment))&&(!PersonRecordFragment.isFullScreen)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
                showMoreMenu();
            } else {
                actionButton.setVisibility(View.GONE);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
            }
            break;
        // Index 3 and index 4 get the record menu when a record page exists and is not full
        // screen; otherwise the button is hidden.
        case 3:
            if (fragments != null
                    && fragments.contains(callLogFragment)&&(!PersonRecordFragment.isFullScreen)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
                showMoreMenu();
            } else {
                actionButton.setVisibility(View.GONE);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
            }
            break;
        case 4:
            if (fragments != null
                    && fragments.contains(callLogFragment) && (!PersonRecordFragment.isFullScreen)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
                showMoreMenu();
            } else {
                actionButton.setVisibility(View.GONE);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_pressed));
            }
            break;
        }
        // on the record page the more button follows the full screen state
        if (callLogPageIndex == position) {
            // This runs after the switch and overrides its visibility choice for the record page's
            // own index.
            if (fragments != null
                    && fragments.contains(callLogFragment)&&(!PersonRecordFragment.isFullScreen)) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    final void refreshContactPages() {
        // Relationships are rebuilt first, so every page below receives the maps for the contact
        // as it now is.
        loadMobileRelationships();
        cardFragment.showContact(contact, relationships);
        detailFragment.updateContact(contact, relationships);
        detailFragment.refreshList();

        // The feed page exists only while the contact has relationships: it is added or updated
        // when there are any and removed when there are none.
        if (relationships != null && relationships.size() > 0) {
            if (feedFragment != null) {
                if (!fragments.contains(feedFragment)) {
                    // The feed is inserted at index 2, just after the name card. For example,
                    // [connections, card, records] becomes [connections, card, feed, records],
                    // while a two-page list simply appends it at index 2.
                    if (fragments.size() > 2) {
                        fragments.add(2, feedFragment);
                        pageTitles.add(2, getResources().getString(R.string.friends_snsinfo));
                    } else {
                        fragments.add(feedFragment);
                        pageTitles.add(getResources().getString(R.string.friends_snsinfo));
                    }
                    refreshPagerAdapter();
                    feedShown = false;
                }
                feedFragment.setContact(contact, relationships);
            } else if (contact.getRaw_contact_id() != 0 && relationships != null && relationships.size() > 0 && Config.getUser().isBind()) {
                feedFragment = new PersonCardFragment(contact, relationships);
                if (fragments.size() > 2) {
                    fragments.add(2, feedFragment);
                    pageTitles.add(2, getResources().getString(R.string.friends_snsinfo));
                } else {
                    fragments.add(feedFragment);
                    pageTitles.add(getResources().getString(R.string.friends_snsinfo));
                }
                refreshPagerAdapter();
                feedShown = false;
            }
        } else {
            // Removing the title by its text drops the first matching title, which keeps the two
            // lists aligned as long as only one feed tab exists.
            if (feedFragment != null) {
                fragments.remove(feedFragment);
                pageTitles.remove(getResources().getString(R.string.friends_snsinfo));
                refreshPagerAdapter();
            }
        }
    }


    /**
     * The saved state is shown as grey text on white with the action disabled, so the update
     * cannot be saved twice.
     */
    protected void setDoneState(View parent, TextView action) {
        action.setText(R.string.saved_friend_update);
        action.setTextColor(getResources().getColor(R.color.pt_gray));
        action.setBackgroundColor(getResources().getColor(R.color.white));
        action.setEnabled(false);
    }

    protected void setPendingState(final UserUpdateNotifyInfo update, final View view, TextView action) {
        action.setText(R.string.save_friend_update);
        action.setTextColor(getResources().getColor(R.color.white));
        action.setBackgroundResource(R.drawable.icon_msg_sent_selector);
        action.setEnabled(true);
        // SaveCardClickListener receives the update and its row view, so saving can switch this
        // row to its done state.
        action.setOnClickListener(new SaveCardClickListener(this, update, view));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The name card recomputes its parallax on every focus change, as it also does when index
        // 1 is selected.
        if (cardFragment != null) {
            cardFragment.updateParallax();
        }
    }

        private void showFeedMenu() {
            if (null != feedFragment) {
                User user = Config.getUser();
                int snsSinaFlag = 0, snsTencentFlag = 0, snsRenrenFlag = 0;
                int snsAmount = 0;

                // Scans the relationships for network codes 1 to 3, setting a flag per network and
                // counting matching entries in snsAmount; other codes are ignored.
                for (String key : relationships.keySet()) {
                    switch (relationships.get(key).sns_type) {
                    case 1:
                        snsSinaFlag = 1;
                        snsAmount++;
                        break;
                    case 2:
                        snsTencentFlag = 1;
                        snsAmount++;
                        break;
                    case 3:
                        snsRenrenFlag = 1;
                        snsAmount++;
                        break;
                    default:
                    }
                }

                LayoutInflater inflater = LayoutInflater.from(this);
                final ImageView actionButton = (ImageView) findViewById(R.id.person_card_more);
                final QuickAction mQuickAction = new QuickAction(actionButton);
                //show all
                if (snsAmount > 1) {
                    final View all = inflater.inflate(R.layout.popup_item, null);
                    final TextView allText = (TextView) all.findViewById(R.id.text);
                    allText.setText(R.string.sns_person_local);
                    allText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshFeed(0);
                            mQuickAction.dismiss();
                        }
                    });
                    mQuickAction.addItem(all);
                    mQuickAction.onItemSelected(allText);
                }

                if (snsSinaFlag != 0 && user.isBindSina()) {
                    final View snsSina = inflater.inflate(R.layout.popup_item, null);
                    final TextView snsSinaText = (TextView) snsSina.findViewById(R.id.text);
                    snsSinaText.setText(R.string.sns_person_sina);
                    snsSinaText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshFeed(1);
                            mQuickAction.dismiss();
                        }
                    });
                    mQuickAction.addItem(snsSina);
                    // With fewer than two entries, each network item that gets added is marked
                    // selected; an item is added only when the user is also bound to that network.
                    if (snsAmount < 2) {
                        mQuickAction.onItemSelected(snsSinaText);
                    }
                }

                if (snsTencentFlag != 0 && user.isBindTencent()) {
                    final View snsTencent = inflater.inflate(R.layout.popup_item, null);
                    final TextView snsTencentText = (TextView) snsTencent.findViewById(R.id.text);
                    snsTencentText.setText(R.string.sns_person_tencent);
                    snsTencentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshFeed(2);
                            mQuickAction.dismiss();
                        }
                    });
                    mQuickAction.addItem(snsTencent);
                    if (snsAmount < 2) {
                        mQuickAction.onItemSelected(snsTencentText);
                    }
                }

                if (snsRenrenFlag != 0 && user.isBindRenren()) {
                    final View snsRenren = inflater.inflate(R.layout.popup_item, null);
                    final TextView snsRenrenText = (TextView) snsRenren.findViewById(R.id.text);
                    snsRenrenText.setText(R.string.sns_person_renren);
                    snsRenrenText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshFeed(3);
                            mQuickAction.dismiss();
                        }
                    });
                    mQuickAction.addItem(snsRenren);
                    if (snsAmount < 2) {
                        mQuickAction.onItemSelected(snsRenrenText);
                    }
                }

                // The button is rebound to toggle this new filter popup, replacing any earlier
                // menu's listener.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mQuickAction.isShowing()) {
                            mQuickAction.show(actionButton);
                        } else {
                            mQuickAction.dismiss();
                        }
                    }
                });

                mQuickAction.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        actionButton
                                .setImageResource(R.drawable.icon_selector_normal_b);
                    }
                });
            }
        }
}
