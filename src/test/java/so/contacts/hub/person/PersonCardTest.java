/*
 * Drives the person card and the screens around it under Robolectric. A local HTTP server stands
 * in for both weibo APIs, and small content providers stand in for contacts, the call log and SMS.
 * setUp nulls cached static state and points ApiKeys at the server, and tearDown restores the keys
 * and stops the server. The server picks its reply by URL path and query, and serves a paged feed
 * of twelve posts for account 777. The helpers sleep, idle the main looper and lay the window out
 * at 720 x 1280, so list views build rows and ask for further pages as they would on a screen.
 */
package so.contacts.hub.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.weibo.ApiKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.businessbean.ContactRecord;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.SmsInfo;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.person.ContactRecordActivity;
import so.contacts.hub.ui.person.ContactRemarkActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.ui.person.PersonCardFragment;

/**
 * The person card: an SNS person's card with its pages (turned by their titles), latest post, e-mail and
 * drawn feed, a remark written on the remark screen
 * coming back to the card, and the contact's call and SMS records selected and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCardTest {

    /** Rows deleted from the call log and SMS providers, as "uri id". */
    static final List<String> deleted = new CopyOnWriteArrayList<String>();

    /** Call log and SMS as the records screen deletes from them. */
    public static class RecordsProvider extends ContentProvider {
        /**
         * onCreate returns true so the provider counts as started when Robolectric registers it.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public int delete(Uri u, String s, String[] a) {
            // Assumes each delete passes the row id as its first selection argument. Deleting call
            // row 12 records "call_log 12", and a delete with no arguments would throw.
            deleted.add(u.getAuthority() + " " + a[0]);
            return 1;
        }
    }

    private LocalAppServer server;
    private String sinaApi;
    private String tencentApi;

    @Before
    public void setUp() throws Exception {
        // These four statics are nulled so each test starts with a fresh user and fresh database
        // helpers, not ones a previous test filled in.
        ReflectionHelpers.setStaticField(so.contacts.hub.businessbean.DataManager.class, "mDataManager", null);
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        ReflectionHelpers.setStaticField(Config.class, "databaseHelper", null);
        ReflectionHelpers.setStaticField(Config.class, "circleDBHelper", null);
        // The card's pages look the person up on the weibo, here 127.0.0.1: the person (with an
        // e-mail), their latest post, and their feed: one page of four posts.
        StringBuilder posts = new StringBuilder();
        // Counts i down from 9 to 6, giving four posts that are newest first. Post 9 is "back from
        // lunch" and gets no leading comma; the others read "post 8" to "post 6", and each post's
        // hour is i - 1.
        for (int i = 9; i > 5; i--) {
            posts.append(i == 9 ? "" : ",").append("{\"idstr\":\"").append(i).append("\",\"text\":\"")
                    .append(i == 9 ? "back from lunch" : "post " + i).append("\",\"created_at\":\"Mon Dec 14 0")
                    .append(i - 1).append(":00:00 +0800 2026\",\"user\":{\"id\":\"555\",\"name\":\"alice\"}}");
        }
        // Appending "&" to the query makes every parameter end in "&", so "page=1&" matches page 1
        // but not page 10. A request with no query becomes "null&" and matches no parameter.
        server = LocalAppServer.start(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery() + "&";
            // The order of the branches matters: timeline_batch requests for 777 must be caught
            // before the general timeline branch, which serves the four posts on page 1 and
            // nothing on later pages. users_timeline gets an empty Tencent answer, suggestions
            // return one user only for q=alice, and anything else gets "{}".
            LocalAppServer.reply(exchange, path.endsWith("timeline_batch.json") && query.contains("777")
                    ? "{\"statuses\":[" + xuPosts(query) + "]}"
                    : path.endsWith("users_timeline") ? "{\"ret\":0,\"data\":{}}"
                    : path.endsWith("users/show.json")
                    ? "{\"idstr\":\"555\",\"name\":\"alice\",\"email\":\"alice@example.com\"}"
                    : path.endsWith("user_timeline.json") || path.endsWith("timeline_batch.json")
                    ? "{\"statuses\":[" + (query.contains("page=1&") ? posts : "") + "]}"
                    : path.endsWith("suggestions/users.json") ? (query.contains("q=alice")
                    ? "[{\"uid\":555,\"screen_name\":\"alice\"}]" : "[]") : "{}");
        });
        // The API bases are static and shared by every test, so they are saved here and restored
        // in tearDown.
        sinaApi = ApiKeys.SINA_API;
        tencentApi = ApiKeys.TENCENT_API;
        String local = server.url("/");
        ApiKeys.SINA_API = local;
        ApiKeys.TENCENT_API = local;
    }

    @After
    public void tearDown() {
        ApiKeys.SINA_API = sinaApi;
        ApiKeys.TENCENT_API = tencentApi;
        server.stop();
    }

    @Test
    public void snsPersonCardShowsNameAndItsPages() throws Exception {
        SnsUser alice = new SnsUser();
        alice.sns_id = 1;
        alice.s_id = "555";
        alice.setName("alice");
        // The shared user gets a Sina uid and token before the card opens.
        Config.getUser().sina_sns_uid = "100";
        Config.getUser().sina_sns_assess_token = "tok";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonCardActivity.class)
                .putExtra(ConstantsParameter.SNS_USER, alice);
        // The app has loaded its stored SNS people (none) by the time a card opens.
        ((so.contacts.hub.ContactsApp) RuntimeEnvironment.getApplication()).setSnsUsers(new ArrayList<SnsUser>());
        PersonCardActivity card = Robolectric.buildActivity(PersonCardActivity.class, open).setup().get();
        // Runs the main-thread tasks that were posted while the activity was set up.
        ShadowLooper.idleMainLooper();
        assertFalse(card.isFinishing());
        assertEquals("alice", ((TextView) card.findViewById(R.id.full_name)).getText().toString());
        ViewPager pager = card.findViewById(R.id.viewpager);
        // Person details, name card and the person's weibo feed.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(card.getString(2131362058), pager.getAdapter().getPageTitle(1).toString().trim());
        assertEquals(card.getString(2131362059), pager.getAdapter().getPageTitle(2).toString().trim());
        // The latest post shows in its own row; the e-mail row writes to the address.
        View latest = card.findViewById(R.id.ui_namecard_last_weibo_layout);
        View email = null;
        // Polls up to 150 times, 20 ms apart (about three seconds), until the e-mail row exists
        // and the latest-post row is visible. The sleep lets background loads finish, and idling
        // the looper delivers their results.
        for (int i = 0; i < 150 && (email == null || latest.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            email = findText(card.getWindow().getDecorView(), "alice@example.com");
        }
        assertTrue(findText(latest, "back from lunch") != null);
        email.performClick();
        // Tapping the e-mail row starts an activity whose data is a mailto URI for the address the
        // server returned.
        assertEquals("mailto:alice@example.com", Shadows.shadowOf(card).getNextStartedActivity().getDataString());

        // A tap on the previous page's title turns to it; one on the next page's title turns back
        // to the feed, which then loads.
        android.view.ViewGroup strip = card.findViewById(R.id.indicator);
        // The strip's children are addressed by their position in the strip, not by page number;
        // the asserts check which page each tap lands on.
        strip.getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Its four posts are laid out and drawn, as a screen does, while the list's end shows.
        android.widget.ListView feed = ((PersonCardFragment) ReflectionHelpers.getField(card, "feedFragment")).listView;
        View root = card.getWindow().getDecorView();
        // Drawing goes onto an off-screen 720 x 1280 ARGB bitmap, so no real display is needed.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        // Stops after 150 passes, or once "post 6" has been found in five passes, so the feed is
        // laid out and drawn a few more times after its last post appears.
        for (int i = 0, drawn = 0; i < 150 && drawn < 5; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            layOut(root);
            feed.draw(canvas);
            drawn += findText(feed, "post 6") != null ? 1 : 0;
        }
        assertTrue(findText(feed, "back from lunch") != null);
        assertTrue(findText(feed, "post 6") != null);
    }

    /** Xu Ming's twelve Sina posts, x12 (10:12) to x1, ten a page. */
    private static String xuPosts(String query) {
        // Takes the page number from the "&"-terminated query: "...&page=2&" gives 2. A query
        // without page= is left unchanged by replaceAll, and parseInt then throws.
        int page = Integer.parseInt(query.replaceAll(".*(^|&)page=(\\d+)&.*", "$2"));
        StringBuilder posts = new StringBuilder();
        // Page 1 runs i from 12 down to 3, which is ten posts. Page 2 runs from 2 to 1. From page
        // 3 the start is at most -8, so the list is empty and the feed ends.
        for (int i = 12 - 10 * (page - 1); i > Math.max(0, 2 - 10 * (page - 1)); i--) {
            // Single-digit minutes are zero-padded, so post x5 is dated 10:05.
            posts.append(posts.length() == 0 ? "" : ",").append("{\"idstr\":\"x").append(i)
                    .append("\",\"text\":\"xu ").append(i).append("\",\"created_at\":\"Mon Dec 14 10:")
                    .append(i < 10 ? "0" : "").append(i).append(":00 +0800 2026\",\"user\":{\"id\":\"777\"}}");
        }
        return posts.toString();
    }

    /** The phone's contact 7, Xu Ming, with his mobile. */
    public static class ContactDataProvider extends RecordsProvider {
        /**
         * Inherits delete from RecordsProvider. It answers only a selection naming raw_contact_id
         * = 7, with a name row and a mobile row (data2 "2"); any other query gets an empty cursor
         * with the same columns.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_id", "contact_id",
                    "raw_contact_id", "mimetype", "data1", "data2", "data3", "display_name", "custom_ringtone",
                    "starred", "is_super_primary"});
            if (s != null && s.contains("raw_contact_id = 7")) {
                c.addRow(new Object[] {1, 7, 7, "vnd.android.cursor.item/name", "Xu Ming", null, null, "Xu Ming", null, 0, 0});
                c.addRow(new Object[] {2, 7, 7, "vnd.android.cursor.item/phone_v2", "13800000001", "2", null, "Xu Ming",
                        null, 0, 0});
            }
            return c;
        }
    }

    @Test
    public void contactCardFeedEndsKeepsItsPostsAndShowsAllAgainAfterOneNetwork() throws Exception {
        // Under the contacts authority, the card's lookups for raw contact 7 reach
        // ContactDataProvider.
        Robolectric.setupContentProvider(ContactDataProvider.class, "com.android.contacts");
        Config.getUser().sina_sns_uid = "100";
        Config.getUser().sina_sns_assess_token = "tok";
        Config.getUser().tencent_sns_uid = "me";
        Config.getUser().tencent_sns_assess_token = "ttok";
        // Xu Ming's mobile is linked to his Sina account (twelve posts) and his Tencent one (none).
        List<RelationshipBean> links = new ArrayList<RelationshipBean>();
        // Type 1 is linked to the Sina id 777 and type 2 to the Tencent id "xu". The map is keyed
        // by phoneCrc32 of the same number ContactDataProvider returns.
        for (String[] link : new String[][] {{"1", "777"}, {"2", "xu"}}) {
            RelationshipBean r = new RelationshipBean();
            r.sns_type = Integer.parseInt(link[0]);
            r.sns_id = link[1];
            r.sns_name = link[1];
            links.add(r);
        }
        ((so.contacts.hub.ContactsApp) RuntimeEnvironment.getApplication()).setRelationships(
                java.util.Collections.singletonMap(ContactsUtils.phoneCrc32("13800000001"), links));
        // Only the raw contact id is set, so the name and phone come from the provider.
        ContactsDBImpl xu = new ContactsDBImpl();
        xu.setRaw_contact_id(7);
        PersonCardActivity card = Robolectric.buildActivity(PersonCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonCardActivity.class)
                        .putExtra(ConstantsParameter.CONTACTS, xu)).setup().get();
        ViewPager pager = card.findViewById(R.id.viewpager);
        // Page 2 is the feed page.
        pager.setCurrentItem(2);
        PersonCardFragment feedPage = ReflectionHelpers.getField(card, "feedFragment");
        android.widget.ListView feed = feedPage.listView;
        // Scrolled to the end: ten posts, then the last two, and there the loading ends.
        assertTrue(scrollToEndUntil(card, feed, 12, 0));
        // The target of -1 posts can never match, so the helper runs all 100 rounds (about two
        // seconds) with the end in view and returns false. An unchanged page number then shows
        // that no request was made past the last page.
        int page = feedPage.dataLoader.page;
        assertFalse(scrollToEndUntil(card, feed, -1, 0));
        assertEquals(page, feedPage.dataLoader.page);
        // Back from the Card page, twice: the same twelve.
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(1);
            pager.setCurrentItem(2);
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(12, feed.getAdapter().getCount());
        }
        // Tencent alone has nothing, and says so while the network is up.
        chooseInFeedMenu(card, 2131361959);
        assertTrue(scrollToEndUntil(card, feed, 0, 1));
        // The single footer is the visible empty message.
        assertTrue(findText(feed, card.getString(R.string.person_footer_empty)).isShown());
        // All again: the twelve, newest first, once each.
        chooseInFeedMenu(card, 2131361957);
        assertTrue(scrollToEndUntil(card, feed, 12, 0));
        // Reads the first twelve adapter items as posts. Any post that is duplicated, missing or
        // out of newest-first order changes the joined string.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            ids.append(((com.obvezo.core.bean.Status) feed.getAdapter().getItem(i)).idstr).append(' ');
        }
        assertEquals("x12 x11 x10 x9 x8 x7 x6 x5 x4 x3 x2 x1 ", ids.toString());
        // A pull starts over from the newest: the twelve once each again.
        feedPage.pullRefreshLayout.startRefreshing();
        assertTrue(scrollToEndUntil(card, feed, 12, 0));
    }

    @Test
    public void selfContactOfTencentOnlyUserCarriesTheTencentId() {
        // Bound to Tencent alone: the own card's contact is the user's Tencent account.
        Config.getUser().tencent_sns_uid = "me";
        Config.getUser().tencent_sns_assess_token = "ttok";
        // Only the Tencent fields are set on the user here, and the built contact carries the
        // Tencent uid with sns id 2.
        ContactsBean self = ContactsUtils.buildSelfContact(RuntimeEnvironment.getApplication());
        assertEquals("me", self.getS_id());
        assertEquals(2, self.getSns_id());
    }

    /** Lays the card out with the feed's end in view until it holds the posts and footers given. */
    private static boolean scrollToEndUntil(Activity card, android.widget.ListView feed, int posts, int footers)
            throws InterruptedException {
        // Runs up to 100 rounds: each sleeps 20 ms, idles the looper for 20 ms, selects the last
        // row so the list's end is in view, and lays the window out. The adapter count includes
        // footers, so the posts are the count minus the footers. The helper returns true as soon
        // as both the footers and the posts match the given numbers.
        View root = card.getWindow().getDecorView();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            feed.setSelection(feed.getCount() - 1);
            layOut(root);
            if (feed.getFooterViewsCount() == footers && feed.getAdapter().getCount() - footers == posts) {
                return true;
            }
        }
        return false;
    }

    /** Measures and lays the screen out as a 720 x 1280 display does. */
    private static void layOut(View root) {
        // EXACTLY specs force the window to 720 x 1280 whatever its content asks for, as a phone
        // screen would.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Opens the feed menu with the action button and taps the item. */
    private static void chooseInFeedMenu(Activity card, int item) {
        // The popup is taken from the shadow application as the latest one shown. The item is
        // found by its exact text, so a label that is not there leaves findText null and the click
        // throws.
        card.findViewById(R.id.person_card_more).performClick();
        android.widget.PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findText(menu.getContentView(), card.getString(item)).performClick();
    }

    @Test
    public void socialSearchListsTheFoundUserAloneOrSaysNoneMatch() throws Exception {
        Config.getUser().sina_sns_uid = "100";
        Config.getUser().sina_sns_assess_token = "tok";
        // Both keys run the same screen against the suggestions branch: "alice" yields one user
        // and "nobody" yields an empty array.
        for (String key : new String[] {"alice", "nobody"}) {
            Activity search = Robolectric.buildActivity(so.contacts.hub.ui.person.SocialSearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), so.contacts.hub.ui.person.SocialSearchActivity.class)
                            .putExtra(ConstantsParameter.SNS_TYPE, 1).putExtra("search", key)).setup().get();
            android.widget.ListView list = search.findViewById(android.R.id.list);
            View empty = search.findViewById(R.id.tv_empty);
            // Shown on a screen, whose list asks for the next page (none) once its end shows.
            View root = search.getWindow().getDecorView();
            // For the key that finds someone, the loop waits until the list's footer is gone; for
            // the other, it waits until the empty view shows.
            for (int i = 0; i < 100 && !(key.equals("alice") ? list.getFooterViewsCount() == 0
                    : empty.getVisibility() == View.VISIBLE); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                layOut(root);
            }
            // Rows are counted without footers: the found user is one row, and no match leaves no
            // rows but one footer.
            assertEquals(key.equals("alice") ? 1 : 0, list.getAdapter().getCount() - list.getFooterViewsCount());
            assertEquals(key.equals("alice") ? 0 : 1, list.getFooterViewsCount());
            assertEquals(key.equals("alice") ? View.GONE : View.VISIBLE, empty.getVisibility());
        }
    }

    @Test
    public void remarkWrittenOnTheRemarkScreenShowsOnTheCard() {
        // Only a display name is set on this contact.
        ContactsDBImpl bob = new ContactsDBImpl();
        bob.setDisplay_name("Bob");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonCardActivity.class)
                .putExtra(ConstantsParameter.CONTACTS, bob);
        PersonCardActivity card = Robolectric.buildActivity(PersonCardActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        // The card's menu (shown for stored contacts) opens the remark screen with its contact,
        // request 13.
        Intent remarkIntent = new Intent(card, ContactRemarkActivity.class)
                .putExtra(ConstantsParameter.CONTACTS, bob);
        // Robolectric only records the request, so the remark screen is built by hand with the
        // same intent, and its result is handed back below.
        card.startActivityForResult(remarkIntent, 13);
        ContactRemarkActivity remark = Robolectric.buildActivity(ContactRemarkActivity.class, remarkIntent)
                .setup().get();
        ((EditText) remark.findViewById(R.id.remark)).setText("  met at the conference ");
        remark.findViewById(R.id.save).performClick();
        assertTrue(remark.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(remark).getResultCode());
        Intent result = Shadows.shadowOf(remark).getResultIntent();
        ContactsBean saved = (ContactsBean) result.getSerializableExtra(ConstantsParameter.CONTACTS);
        assertEquals("met at the conference", saved.note);

        // Delivers the result for the recorded intent, so the card's result handling sees request
        // 13.
        Shadows.shadowOf(card).receiveResult(remarkIntent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertTrue(findText(card.getWindow().getDecorView(), "met at the conference") != null);
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals the given
     * string, or null when none does. Partial matches are not found.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void contactRecordsAreSelectedAndDeleted() {
        // The list is static and shared by every test, so it is cleared first.
        deleted.clear();
        // The same provider class serves both authorities, so the authority in each entry of the
        // deleted list tells a call-log row from an SMS row.
        Robolectric.setupContentProvider(RecordsProvider.class, "call_log");
        Robolectric.setupContentProvider(RecordsProvider.class, "sms");
        CallInfo call1 = new CallInfo();
        call1.setId("11");
        call1.setNumber("5550100");
        call1.setType("1");
        call1.setTime("65");
        call1.setDate("1765700000000");
        CallInfo call2 = new CallInfo();
        call2.setId("12");
        call2.setNumber("5550100");
        call2.setType("3");
        call2.setTime("0");
        call2.setDate("1765710000000");
        SmsInfo sms = new SmsInfo();
        sms._id = 21;
        sms.address = "5550100";
        sms.body = "see you";
        sms.date = "1765720000000";
        sms.type = 1;
        ArrayList<ContactRecord> records = new ArrayList<ContactRecord>();
        records.add(call1);
        records.add(call2);
        records.add(sms);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactRecordActivity.class)
                .putExtra(ConstantsParameter.CONTACT_RECORD, records)
                .putExtra(ConstantsParameter.CONTACTS, new ContactsDBImpl())
                .putExtra("selectedItem", 1);
        ContactRecordActivity screen = Robolectric.buildActivity(ContactRecordActivity.class, open).setup().get();
        // Runs all main-thread tasks, including delayed ones, so the list and the button state are
        // settled before the asserts.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        android.widget.ListView list = screen.findViewById(R.id.person_record_list);
        assertEquals(3, list.getAdapter().getCount());
        // Opened on the tapped record: only it is selected, deleting is possible.
        assertTrue(screen.findViewById(R.id.record_delete_btn).isEnabled());
        screen.findViewById(R.id.record_delete_btn).performClick();
        assertEquals("[call_log 12]", deleted.toString());
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(screen.findViewById(R.id.record_delete_btn).isEnabled());

        // Select all and delete: the list is empty and says so.
        screen.findViewById(R.id.bind_account_wrap).performClick();
        screen.findViewById(R.id.record_delete_btn).performClick();
        assertEquals("[call_log 12, call_log 11, sms 21]", deleted.toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_text).getVisibility());

        // Back hands the remaining records to the card.
        screen.findViewById(R.id.windows_back_layout).performClick();
        assertTrue(screen.isFinishing());
        // The result intent carries the records that remain, which after the delete-all is an
        // empty list.
        assertEquals(0, ((List<?>) Shadows.shadowOf(screen).getResultIntent()
                .getSerializableExtra(ConstantsParameter.CONTACT_RECORD)).size());
    }
}
