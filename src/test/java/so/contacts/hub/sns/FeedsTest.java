/*
 * Runs the Feeds tab and two Renren screens against one local HTTP server whose handler answers by
 * path. Renren's REST endpoint, Sina's timeline batch and Tencent's users timeline each return one
 * post on the first page and empty pages after, keyed on the ids, names and page parameters sent.
 * setUp resets the user, databases and DataManager singleton, and points ApiKeys and
 * sns_server_url at the server; tearDown restores the keys. The first test links one contact to
 * three accounts and checks the merged list and its end footer. The others check a refused forward
 * and an untouched post screen.
 */
package so.contacts.hub.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.core.bean.Status;
import com.obvezo.core.weibo.ApiKeys;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.SnsTimelineLoader;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.sns.PostStatusActivity;
import so.contacts.hub.ui.sns.RenrenDetailActivity;
import so.contacts.hub.ui.sns.RenrenShareActivity;
import so.contacts.hub.ui.sns.SnsInfoActivity;

/**
 * The Feeds tab's default filter, "Contacts only": the timelines of the accounts linked to the
 * contacts, a batch per network (here Sina, Tencent and Renren on 127.0.0.1), merged newest first;
 * at the end one empty page ends the loading. A fresh post screen offers no resend.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /** One for the class: the Renren client reads its address (sns_server_url) once. */
    private static LocalAppServer server;
    /**
     * The API base addresses as they were before setUp, put back by tearDown so later tests see
     * the usual endpoints.
     */
    private String sinaApi;
    private String tencentApi;

    @Before
    public void setUp() throws Exception {
        // The app's state as this test's application holds it.
        TestApp.forgetUserAndDatabases();
        // Clearing the singleton makes DataManager load again from the fresh databases instead of
        // keeping an earlier test's data.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        // One page a network: bob's post on Sina, tom's on Tencent, ann's newer one on Renren,
        // then nothing (Renren's empty page is an empty list).
        if (server == null) server = LocalAppServer.start(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The query and the form body are joined, each followed by "&". A parameter therefore
            // matches with a trailing "&" whether it came in the URL or the body and wherever it
            // stood, and "page=1&" cannot match page=10. A request without a query adds "null&",
            // which matches none of the checked parameters.
            String query = exchange.getRequestURI().getQuery() + "&"
                    + new String(LocalAppServer.readAll(exchange.getRequestBody()), "UTF-8") + "&";
            // Renren refuses a token it does not know, as the real one does an expired token.
            String answer = path.endsWith("restserver.do") && !query.contains("access_token=rtok&")
                    ? "{\"error_code\":2002,\"error_msg\":\"invalid access_token\"}"
                    : path.endsWith("restserver.do") ? "[" + (query.contains("page=1&")
                            ? "{\"post_id\":501,\"update_time\":\"2026-12-14 23:00:00\",\"feed_type\":10,"
                                    + "\"message\":\"renren hi\",\"actor_id\":300,\"name\":\"ann\"}" : "") + "]"
                    : path.endsWith("statuses/timeline_batch.json")
                    ? "{\"statuses\":[" + (query.contains("42,") && query.contains("page=1&")
                            ? "{\"idstr\":\"3001\",\"created_at\":\"Mon Dec 14 08:00:00 +0800 2026\",\"text\":\"lunch?\","
                                    + "\"user\":{\"id\":\"42\",\"name\":\"bob\"}}" : "") + "]}"
                    : path.endsWith("statuses/users_timeline") ? "{\"ret\":0,\"data\":{\"hasnext\":1,\"info\":["
                            + (query.contains("tom,") && query.contains("pageflag=0&")
                            ? "{\"id\":\"77\",\"text\":\"tea?\",\"timestamp\":1797210000,\"name\":\"tom\",\"nick\":\"Tom\"}" : "")
                            + "]}}"
                    : "{}";
            // Sina's batch returns bob's post only when the query lists uid 42 and asks for page
            // 1. Tencent's returns tom's only for name tom with pageflag=0, and Renren's only on
            // page 1 with token rtok. Every later page therefore comes back empty, and any other
            // path gets "{}".
            LocalAppServer.reply(exchange, answer);
        });
        sinaApi = ApiKeys.SINA_API;
        tencentApi = ApiKeys.TENCENT_API;
        // Sina and Tencent get distinct prefixes on the same server, so the handler can tell them
        // apart by path suffix.
        ApiKeys.SINA_API = server.url("/sina/");
        ApiKeys.TENCENT_API = server.url("/tencent/");
        // pointAt is given the server's root for the sns_server_url resource, from which the
        // Renren client builds its requests.
        LocalAppServer.pointAt(R.string.sns_server_url, server.url(""));
    }

    @After
    public void tearDown() {
        ApiKeys.SINA_API = sinaApi;
        ApiKeys.TENCENT_API = tencentApi;
    }

    @Test
    public void contactsOnlyListsTheLinkedAccountsPostsAndStopsAtTheEnd() throws Exception {
        User user = Config.getUser();
        user.token = "t";
        user.sina_sns_uid = "100";
        user.sina_sns_assess_token = "tok";
        user.tencent_sns_uid = "me";
        user.tencent_sns_assess_token = "ttok";
        user.renren_sns_uid = "200";
        user.renren_sns_assess_token = "rtok";
        user.setDefaultSnsSelector(0);
        // A contact linked to bob on Sina, tom on Tencent and ann on Renren, as the relationship
        // sync keeps them.
        List<RelationshipBean> links = new ArrayList<RelationshipBean>();
        // Each pair gives an sns_type and an account: 1 with Sina uid 42, 2 with Tencent name tom,
        // 3 with Renren name ann. The server returns posts only for these ids, so a link with the
        // wrong type leaves that network's post out.
        for (String[] link : new String[][] {{"1", "42"}, {"2", "tom"}, {"3", "ann"}}) {
            RelationshipBean r = new RelationshipBean();
            r.sns_type = Integer.parseInt(link[0]);
            r.sns_id = link[1];
            r.sns_name = link[1];
            // All three links share mobile_summary m1, which is also the key in the map given to
            // setRelationships below. This ties them to one contact.
            r.mobile_summary = "m1";
            // Each link goes to both the relationship table and the app's in-memory map, so both
            // hold the same three accounts.
            Config.getDatabaseHelper().getRelationshipDao().insert(r);
            links.add(r);
        }
        ((ContactsApp) RuntimeEnvironment.getApplication()).setRelationships(Collections.singletonMap("m1", links));
        TestApp.allowActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start's sign-in guide covers the tabs' pages until the user skips it.
        main.findViewById(R.id.guide_skip).performClick();
        main.findViewById(R.id.main_tab_sns).performClick();
        SnsInfoActivity sns = SnsInfoActivity.getInstance();
        // listView and noMoreFooter are private fields read by reflection. Renaming them in
        // SnsInfoActivity breaks this test.
        ListView list = ReflectionHelpers.getField(sns, "listView");
        View noMore = ReflectionHelpers.getField(sns, "noMoreFooter");
        // All three posts, newest first: Renren's empty second page holds back none of the older.
        TestApp.waitFor(() -> list.getCount() > 3);
        // Posts are read from just after the headers. Renren's comes first as the newest, then
        // Tencent's, then Sina's, the order the merge must produce.
        assertEquals("renren hi", ((Status) list.getAdapter().getItem(list.getHeaderViewsCount())).text);
        assertEquals("tea?", ((Status) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).text);
        assertEquals("lunch?", ((Status) list.getAdapter().getItem(list.getHeaderViewsCount() + 2)).text);
        // The user scrolls to the end: one more page is asked for, nothing comes, and it stops there.
        // A layout between the load's start and its end can leave the list above the footer, as on
        // a slow network, so the user scrolls to the end once more to see it.
        list.setSelection(list.getCount() - 1);
        TestApp.waitFor(() -> noMore.getVisibility() == View.VISIBLE);
        SnsTimelineLoader loader = ReflectionHelpers.getField(sns, "statusHolder");
        // page is read once the footer shows, so any further page request would raise it before
        // the check below.
        int pages = loader.page;
        list.setSelection(list.getCount() - 1);
        // Half a second of looper time gives an unwanted extra load the chance to start.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The footer is still attached to the list, so the scroll did not drop it.
        assertNotNull(noMore.getParent());
        // An unchanged page count shows that the second scroll asked for nothing more.
        assertEquals(pages, loader.page);
        // Exactly three posts remain besides headers and footers: the empty pages added none, and
        // no post was listed twice.
        assertEquals(3 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
        // The refresh button shows again once loading has stopped.
        assertEquals(View.VISIBLE, sns.findViewById(R.id.btn_main_refresh).getVisibility());
    }

    @Test
    public void refusedRenrenForwardIsReportedAsFailed() throws Exception {
        User user = Config.getUser();
        user.token = "t";
        user.renren_sns_uid = "200";
        // The handler rejects every Renren token except rtok, so this one draws the invalid-token
        // error reply.
        user.renren_sns_assess_token = "expired";
        Status status = new com.google.gson.Gson().fromJson("{\"id\":501,\"source_id\":501,\"feed_type\":10,"
                + "\"sns_id\":3,\"text\":\"renren hi\",\"user\":{\"id\":\"300\",\"name\":\"ann\"}}", Status.class);
        RenrenDetailActivity detail = Robolectric.buildActivity(RenrenDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RenrenDetailActivity.class)
                        .putExtra(ConstantsParameter.STATUS, status)).setup().get();
        detail.findViewById(R.id.bottom_transmit_btn).performClick();
        // The share screen is built from the exact intent the detail screen started, so it
        // receives the extras a real forward passes.
        RenrenShareActivity share = Robolectric.buildActivity(RenrenShareActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        ((TextView) share.findViewById(R.id.contentEdit)).setText("me too");
        share.findViewById(R.id.shareButton).performClick();
        // Renren refused the forward (the token expired): the user must not be told "Shared".
        TestApp.waitFor(() -> share.getString(R.string.share_failure).equals(ShadowToast.getTextOfLatestToast())
                || share.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for either toast and then asserting the failure text makes a wrong "success"
        // fail at once instead of timing out.
        assertEquals(share.getString(R.string.share_failure), ShadowToast.getTextOfLatestToast());
        // The share screen stays open after the failure.
        assertFalse(share.isFinishing());
    }

    @Test
    public void freshPostScreenOffersNoResend() throws Exception {
        User user = Config.getUser();
        user.token = "t";
        user.renren_sns_uid = "200";
        user.renren_sns_assess_token = "rtok";
        // With send_weibo_renren already set, Renren starts ticked, so the tap on renren_bind
        // below unticks it.
        user.send_weibo_renren = true;
        PostStatusActivity post = Robolectric.buildActivity(PostStatusActivity.class).setup().get();
        // Nothing was sent yet: no failure mark, and unticking Renren asks nothing.
        assertEquals(View.GONE, post.findViewById(R.id.weibo_renren_mark).getVisibility());
        post.findViewById(R.id.renren_bind).performClick();
        // No dialog of any kind means that unticking asked the user nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
