/*
 * setUp starts a local HTTP server and points the static Sina API base URLs at it; tearDown
 * restores both URLs before stopping it. The server's handler appends each request to the shared
 * requests list as its path and decoded body, and picks an answer by path, with Renren calls
 * answered by renren(). The tests build activities through Robolectric. The app does its network
 * work off the main thread, so the tests poll requests or view state with short sleeps and idle
 * the main looper so that results posted back to the UI thread can run. The volatile timeline and
 * renrenComments fields are read by the server thread, which lets a test change answers partway
 * through.
 */
package so.contacts.hub.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvezo.core.bean.Status;
import com.obvezo.core.weibo.ApiKeys;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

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
import so.contacts.hub.TestApp;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.ui.sns.SnsUserInfoActivity;
import so.contacts.hub.ui.sns.WeiboCommentActivity;
import so.contacts.hub.ui.sns.WeiboDetailActivity;
import so.contacts.hub.ui.sns.WeiboForwardActivity;
import so.contacts.hub.ui.sns.utils.MyURLSpan;

/**
 * Weibo screens against the weibo API, here a server on 127.0.0.1: a status opened from a
 * timeline shows its mentions as links to the SNS user page, which finds the person and opens the
 * card; forwarding it (with "comment as well") posts the repost and the comment; a new status is
 * posted to the selected weibo; a token the weibo reports expired is marked in the account menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboScreensTest {

    /** A Sina status as the API gives it, reposting another. */
    private static final String STATUS = "{\"idstr\":\"3001\",\"sns_id\":1,"
            + "\"created_at\":\"Mon Dec 14 08:00:00 +0800 2026\",\"text\":\"hi @alice, lunch?\","
            + "\"user\":{\"id\":\"42\",\"name\":\"bob\"},"
            + "\"retweeted_status\":{\"idstr\":\"3000\",\"text\":\"menu by @carol\","
            + "\"user\":{\"id\":\"7\",\"name\":\"dave\"}}}";

    /**
     * Started afresh in each setUp and stopped in tearDown.
     */
    private LocalAppServer server;
    /**
     * Server threads append while the test thread reads and streams, so a copy-on-write list keeps
     * iteration from failing mid-append; each entry is the path, a space, then the body.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Original static API URLs, kept so tearDown can put them back and later tests do not reach a
     * stopped server.
     */
    private String api;
    private String uploadApi;
    /**
     * Starts as an empty JSON array, so a comment fetch lists nothing until renren() stores an
     * added comment.
     */
    private volatile String renrenComments = "[]";
    /**
     * Replaced by tests on the test thread and read by the server thread, hence volatile; by
     * default a one-status timeline whose total_number is 1.
     */
    private volatile String timeline = "{\"statuses\":[" + STATUS + "],\"total_number\":1}";

    @Before
    public void setUp() throws Exception {
        // Clears any user a previous test left in Config, before this test sets its own fields on
        // Config.getUser().
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        // A fresh start: the SNS tab keeps in a static whether it has loaded its list yet.
        ReflectionHelpers.setStaticField(so.contacts.hub.ui.sns.SnsInfoActivity.class, "filterStage", 0);
        // Runs on the server's threads for every request, whatever the method.
        server = LocalAppServer.start(exchange -> {
            byte[] body = LocalAppServer.readAll(exchange.getRequestBody());
            // The body is read fully before the answer is chosen; multipart uploads start with
            // "--" and are logged undecoded because URL-decoding could alter their raw content.
            String sent = new String(body, "UTF-8");
            // a form, or a multipart upload as it is
            requests.add(exchange.getRequestURI().getPath() + " "
                    + (sent.startsWith("--") ? sent : URLDecoder.decode(sent, "UTF-8")));
            String path = exchange.getRequestURI().getPath();
            // String.valueOf turns a missing query into the text "null", so the contains() check
            // below cannot throw on a request without one.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            // The first matching suffix wins. users/show returns user 555 only when the query
            // names alice, and error 20003 for any other name. statuses/show returns STATUS,
            // home_timeline the current timeline, repost a new id 3002, restserver.do whatever
            // renren() gives, and any other path gets "{}". For example,
            // users/show.json?screen_name=nobody gets the error body.
            byte[] answer = (path.endsWith("users/show.json") ? (query.contains("screen_name=alice")
                    ? "{\"id\":555,\"idstr\":\"555\",\"screen_name\":\"alice\",\"name\":\"alice\"}"
                    : "{\"error_code\":20003,\"error\":\"User does not exists!\"}")
                    : path.endsWith("statuses/show.json") ? STATUS
                    : path.endsWith("home_timeline.json") ? timeline
                    : path.endsWith("repost.json") ? "{\"idstr\":\"3002\"}"
                    : path.endsWith("restserver.do") ? renren(URLDecoder.decode(new String(body, "UTF-8"), "UTF-8"))
                    : "{}").getBytes("UTF-8");
            LocalAppServer.reply(exchange, answer);
        });
        // Saved before overwriting so tearDown can restore them.
        api = ApiKeys.SINA_API;
        uploadApi = ApiKeys.SINA_UPLOAD_API;
        // Recorded paths such as "/2/statuses/show.json" show the app's relative API paths landing
        // under this base.
        ApiKeys.SINA_API = server.url("/2/");
        ApiKeys.SINA_UPLOAD_API = server.url("/upload/2/");
    }

    /** Renren's status comments: an added comment is kept and listed. */
    private String renren(String body) {
        // The body is already URL-decoded, so the pattern takes everything after "content=" up to
        // the next "&". For example, "method=status.addComment&content=nice one" stores one
        // comment with text "nice one", uid 200, and returns result 1.
        if (body.contains("method=status.addComment")) {
            java.util.regex.Matcher content = java.util.regex.Pattern.compile("content=([^&]*)").matcher(body);
            content.find();
            renrenComments = "[{\"text\":\"" + content.group(1) + "\",\"name\":\"me\",\"uid\":200}]";
            return "{\"result\":1}";
        }
        // A later getComment call returns the last stored comment list, which is how an added
        // comment reaches the detail screen. Any other Renren method gets "{}".
        return body.contains("method=status.getComment") ? renrenComments : "{}";
    }

    @After
    public void tearDown() {
        // Restored before stopping, so no later test keeps URLs that point at this server.
        ApiKeys.SINA_API = api;
        ApiKeys.SINA_UPLOAD_API = uploadApi;
        server.stop();
    }

    @Test
    public void statusShowsLinkedMentionsAndForwards() throws Exception {
        // Binding Sina with uid and token lets the detail screen and the forward screen call the
        // API; "tok" is checked later as access_token.
        User user = Config.getUser();
        user.sina_sns_uid = "100";
        user.sina_sns_assess_token = "tok";
        // Deserialised from the same JSON the server returns, so the intent's status and the
        // refreshed one agree on id 3001.
        Status status = new Gson().fromJson(STATUS, Status.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailActivity.class)
                .putExtra(ConstantsParameter.SNS_TYPE, 1).putExtra(ConstantsParameter.STATUS, status);
        WeiboDetailActivity detail = Robolectric.buildActivity(WeiboDetailActivity.class, open).setup().get();
        // The screen refreshes the status from the API once it shows.
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The extra pause lets the response come back; idling the main looper then runs the UI
        // update before the views are read.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // The requests list is the failure message, so a wrong first request shows every request
        // that was recorded.
        assertTrue(requests.toString(), requests.get(0).startsWith("/2/statuses/show.json"));
        // Cleared so the forward checks below see only the requests that forwarding makes.
        requests.clear();

        // Opened on the comments tab (0): the comments button is the highlighted one.
        TextView commentsTab = detail.findViewById(R.id.bottombar_from_detail).findViewById(R.id.comment_button);
        // The selected tab is told apart only by its text colour, so it is compared with the
        // resource colour.
        assertEquals(detail.getResources().getColor(R.color.status_detail_tab_selected_color),
                commentsTab.getCurrentTextColor());

        // contentText is private and is read by reflection.
        TextView content = ReflectionHelpers.getField(detail, "contentText");
        assertEquals("hi @alice, lunch?", content.getText().toString());
        // In the main text only "@alice" carries a MyURLSpan, so exactly one link is expected.
        MyURLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), MyURLSpan.class);
        assertEquals(1, links.length);
        assertEquals("sina.sns-app.example://alice", links[0].getUrl());
        TextView retweet = ReflectionHelpers.getField(detail, "retweetText");
        // The retweet line is "@" plus the retweeted author, ":" and that status's text, so it
        // holds two mentions, @dave and @carol, and therefore two spans.
        assertEquals("@dave:menu by @carol", retweet.getText().toString());
        MyURLSpan[] retweetLinks = ((Spanned) retweet.getText()).getSpans(0, retweet.length(), MyURLSpan.class);
        assertEquals(2, retweetLinks.length);

        // Tapping a mention opens the SNS user page.
        links[0].onClick(content);
        // The click starts a VIEW intent with the mention as its data; resolving it through the
        // package manager checks that the manifest routes such links to SnsUserInfoActivity.
        Intent view = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("sina.sns-app.example://alice", view.getDataString());
        ResolveInfo target = detail.getPackageManager().resolveActivity(view, 0);
        assertNotNull(target);
        assertEquals(SnsUserInfoActivity.class.getName(), target.activityInfo.name);

        // Forward: the editor starts with the forwarded chain.
        detail.findViewById(R.id.forward_from_detail).performClick();
        Intent forwardIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(WeiboForwardActivity.class.getName(), forwardIntent.getComponent().getClassName());
        // Robolectric only records the started intent, so the forward screen is built here from
        // it.
        WeiboForwardActivity forward = Robolectric.buildActivity(WeiboForwardActivity.class, forwardIntent)
                .setup().get();
        TextView editor = forward.findViewById(R.id.content);
        // The prefill is "//@" plus the author, ": " and the status text.
        assertEquals("//@bob: hi @alice, lunch?", editor.getText().toString());
        editor.setText("agreed //@bob: hi @alice, lunch?");
        ((CheckBox) forward.findViewById(R.id.forward_checkbox)).setChecked(true);
        forward.findViewById(R.id.title_send_layout).performClick();
        // Loops for up to 2 s until both requests arrived and the screen is finishing; idling the
        // main looper each round lets the task's result reach the activity.
        for (int i = 0; i < 100 && (requests.size() < 2 || !forward.isFinishing()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The repost carries status id 3001, the full edited text and the bound token.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/2/statuses/repost.json")
                && r.contains("id=3001") && r.contains("status=agreed //@bob: hi @alice, lunch?")
                && r.contains("access_token=tok")));
        // The comment goes to the same status; "comment=agreed" only requires the comment text to
        // begin with the typed words.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/2/comments/create.json")
                && r.contains("id=3001") && r.contains("comment=agreed")));
        assertTrue(forward.isFinishing());
        // The caller gets RESULT_OK with the sent text in the "content" extra.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(forward).getResultCode());
        assertEquals("agreed //@bob: hi @alice, lunch?",
                Shadows.shadowOf(forward).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void replyToACommentFreesItsWorkerOnceTheToastIsDone() throws Exception {
        User user = Config.getUser();
        user.sina_sns_uid = "100";
        user.sina_sns_assess_token = "tok";
        // Opened as a comment's "reply" opens it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WeiboCommentActivity.class)
                .putExtra(ConstantsParameter.COMMENTID, "4001").putExtra(ConstantsParameter.COMMENTTYPE, 1)
                .putExtra(ConstantsParameter.STATUSID, "3001").putExtra(ConstantsParameter.SNS_TYPE, 1)
                .putExtra(ConstantsParameter.STATUSCONTENT, "//@bob: yes")
                .putExtra(ConstantsParameter.STATUS_REPLY_CONTENT, "回复@bob: ");
        // The intent carries the comment id, the status id and a reply prefix, as a comment's
        // reply action would supply them.
        WeiboCommentActivity reply = Robolectric.buildActivity(WeiboCommentActivity.class, open).setup().get();
        ((TextView) reply.findViewById(R.id.content)).setText("me too");
        reply.findViewById(R.id.title_send_layout).performClick();
        TestApp.waitFor(reply::isFinishing);
        // The reply goes to comments/reply.json with cid set to the comment id, and its text is
        // the reply prefix followed by the typed words.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/2/comments/reply.json")
                && r.contains("cid=4001") && r.contains("comment=回复@bob: me too")));
        // The post waits in its looper while its long toast shows; once the toast has had its
        // time, it gives its thread back to the shared pool of five.
        TestApp.waitFor(() -> commentPosts().allMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("nativePollOnce"))));
        // Advancing the main clock 4 s runs past the 3.5 s of a long toast, which is what lets the
        // worker's looper quit.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The worker is freed once no live thread has PostCommentTask on its stack.
        TestApp.waitFor(() -> commentPosts().count() == 0);
    }

    /** The stacks of the threads that are running a comment post. */
    private static Stream<StackTraceElement[]> commentPosts() {
        // Takes a fresh snapshot of all thread stacks on each call, so repeated waits see threads
        // end.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals("so.contacts.hub.ui.sns.PostCommentTask")));
    }

    @Test
    public void mentionLinkOpensTheUsersCardOrSaysNotFound() throws Exception {
        // The link of "@alice" opens the SNS user page, which looks the name up and opens the card.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("sina.sns-app.example://alice"))
                .setClass(RuntimeEnvironment.getApplication(), SnsUserInfoActivity.class);
        // The name lookup happens in the background, so the page is polled below until it
        // finishes.
        SnsUserInfoActivity page = Robolectric.buildActivity(SnsUserInfoActivity.class, link).setup().get();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        Intent card = Shadows.shadowOf(page).getNextStartedActivity();
        // Finding the user leads to the person card, with the found SnsUser passed as a
        // serializable extra.
        assertEquals(so.contacts.hub.ui.person.PersonCardActivity.class.getName(), card.getComponent().getClassName());
        com.obvezo.core.bean.SnsUser found =
                (com.obvezo.core.bean.SnsUser) card.getSerializableExtra(ConstantsParameter.SNS_USER);
        // 555 is the id the server gives for alice.
        assertEquals("555", found.s_id);

        // A name the weibo does not know: the page says so and closes, opening nothing.
        link.setData(android.net.Uri.parse("sina.sns-app.example://nobody"));
        page = Robolectric.buildActivity(SnsUserInfoActivity.class, link).setup().get();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        // An unknown name opens no further screen, and a toast is shown instead.
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
        assertNotNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }

    @Test
    public void newStatusIsPostedToTheSelectedWeibo() throws Exception {
        // The app token and the Sina binding are both set; "tok" must show up as access_token in
        // the posted status.
        User user = Config.getUser();
        user.token = "t";
        user.sina_sns_uid = "100";
        user.sina_sns_assess_token = "tok";
        // Opened with no SNS tab, as from another app's share.
        ReflectionHelpers.setStaticField(so.contacts.hub.ui.sns.SnsInfoActivity.class, "instance", null);
        org.robolectric.android.controller.ActivityController<so.contacts.hub.ui.sns.PostStatusActivity> controller =
                Robolectric.buildActivity(so.contacts.hub.ui.sns.PostStatusActivity.class).setup();
        so.contacts.hub.ui.sns.PostStatusActivity post = controller.get();
        // Sina is bound but not chosen yet: the user taps it, writes and sends.
        post.findViewById(R.id.sina_bind).performClick();
        TextView text = post.findViewById(R.id.content);
        text.requestFocus();
        // Robolectric keeps the activity's focused view apart from the window's.
        Shadows.shadowOf(post).setCurrentFocus(text);
        text.setText("lunch at noon");
        post.findViewById(R.id.send_layout).performClick();
        // The screen closes on send, before the request is seen, so the post runs after the screen
        // is gone.
        assertTrue(post.isFinishing());
        // Polls up to 2 s for the update request.
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/2/statuses/update.json")
                && r.contains("status=lunch at noon") && r.contains("access_token=tok")));
        // The sending task reports the outcome to the SNS tab.
        boolean reported = false;
        // Polls up to 2 s for the "send_status_success" broadcast among those the application has
        // sent.
        for (int i = 0; i < 100 && !reported; i++) {
            Thread.sleep(20);
            reported = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(b -> "send_status_success".equals(b.getAction()));
        }
        assertTrue(reported);
        // The outcome reaches the receivers while the screen is still there.
        ShadowLooper.idleMainLooper();
        // pause, stop and destroy, in that order, end the screen through its normal lifecycle once
        // delivery is done.
        controller.pause().stop().destroy();
    }

    @Test
    // Decoded for real, as under the start: the file's descriptor is read through java.io, which
    // the surefire argLine opens to Robolectric.
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsPreviewedAndPostedWithTheStatus() throws Exception {
        User user = Config.getUser();
        user.token = "t";
        user.sina_sns_uid = "100";
        user.sina_sns_assess_token = "tok";
        // A photo in the gallery: a JPEG of 64x48.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", photo);
        so.contacts.hub.ui.sns.PostStatusActivity post = Robolectric.buildActivity(
                so.contacts.hub.ui.sns.PostStatusActivity.class).setup().get();
        post.findViewById(R.id.sina_bind).performClick();
        TextView text = post.findViewById(R.id.content);
        Shadows.shadowOf(post).setCurrentFocus(text);
        text.setText("view from the office");
        // The gallery pick is answered directly with RESULT_OK and the photo's file Uri, as a
        // picker would return it.
        post.findViewById(R.id.pick_from_gallery).performClick();
        Intent pick = Shadows.shadowOf(post).getNextStartedActivity();
        Shadows.shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        // The picture decodes into the preview.
        android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        android.widget.ImageView image = preview.findViewById(R.id.preview_image);
        // A width of 64 shows the preview holds the decoded bitmap at its full width.
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        preview.dismiss();
        post.findViewById(R.id.send_layout).performClick();
        // Polls up to 2 s for the upload request.
        for (int i = 0; i < 100 && requests.stream().noneMatch(r -> r.startsWith("/upload/2/statuses/upload.json")); i++) {
            Thread.sleep(20);
        }
        // The multipart body is logged raw, so both the typed text and the part's image/jpeg type
        // appear in it.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/upload/2/statuses/upload.json")
                && r.contains("view from the office") && r.contains("image/jpeg")));
    }

    /** A user signed in with Sina bound, on the SNS tab of the main screen (an ActivityGroup). */
    private static so.contacts.hub.ui.sns.SnsInfoActivity openSinaFeeds() {
        // Signs the user in with Sina bound and the timeline filter set, builds the main screen
        // with activity groups allowed, switches to the SNS tab and returns its instance.
        User user = Config.getUser();
        user.token = "t";
        user.sina_sns_uid = "100";
        user.sina_sns_assess_token = "tok";
        // The user's filter shows the Sina timeline.
        user.setDefaultSnsSelector(1);
        // Called before the main screen is built, because its tabs host child activities.
        TestApp.allowActivityGroups();
        so.contacts.hub.ui.MainActivity main = Robolectric.buildActivity(so.contacts.hub.ui.MainActivity.class)
                .setup().get();
        main.findViewById(R.id.main_tab_sns).performClick();
        return so.contacts.hub.ui.sns.SnsInfoActivity.getInstance();
    }

    @Test
    public void timelineOfTheBoundWeiboIsListed() throws Exception {
        so.contacts.hub.ui.sns.SnsInfoActivity sns = openSinaFeeds();
        android.widget.ListView list = ReflectionHelpers.getField(sns, "listView");
        Status shown = null;
        // Up to 150 rounds, each sleeping 20 ms and moving the main clock on 50 ms; every round
        // rescans the adapter, skips items that are not Status, and keeps the last Status found.
        for (int i = 0; i < 150 && shown == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                if (list.getAdapter().getItem(p) instanceof Status) {
                    shown = (Status) list.getAdapter().getItem(p);
                }
            }
        }
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/2/statuses/home_timeline.json")));
        assertNotNull(shown);
        assertEquals("3001", shown.idstr);
        assertEquals("bob", shown.user.name);
        assertEquals("hi @alice, lunch?", shown.text);
    }

    @Test
    public void refreshButtonBringsNewStatusesAfterEachRefresh() throws Exception {
        so.contacts.hub.ui.sns.SnsInfoActivity sns = openSinaFeeds();
        android.widget.ListView list = ReflectionHelpers.getField(sns, "listView");
        // The first load, then two taps on the refresh button, each after a new status came.
        for (String text : new String[] {"hi @alice, lunch?", "dinner?", "breakfast?"}) {
            timeline = "{\"statuses\":[" + STATUS.replace("hi @alice, lunch?", text) + "],\"total_number\":1}";
            sns.findViewById(R.id.btn_main_refresh).performClick();
            // settle waits until item 0 shows this round's text, and the assertion below reports a
            // mismatch if it never does.
            TestApp.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && text.equals(((Status) list.getAdapter().getItem(0)).text));
            assertEquals(text, ((Status) list.getAdapter().getItem(0)).text);
        }
    }

    @Test
    public void renrenCommentIsListedAndCounted() throws Exception {
        // The Renren client reads sns_server_url once, at its first use: here, this test's server.
        LocalAppServer.pointAt(R.string.sns_server_url, server.url(""));
        User user = Config.getUser();
        user.renren_sns_uid = "200";
        user.renren_sns_assess_token = "rtok";
        // sns_id 3 marks this as a Renren status, with ids 501 used for its comment calls.
        Status status = new Gson().fromJson("{\"id\":501,\"source_id\":501,\"feed_type\":10,\"sns_id\":3,"
                + "\"text\":\"renren hello\",\"user\":{\"id\":\"300\",\"name\":\"ann\"}}", Status.class);
        so.contacts.hub.ui.sns.RenrenDetailActivity detail = Robolectric.buildActivity(
                so.contacts.hub.ui.sns.RenrenDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        so.contacts.hub.ui.sns.RenrenDetailActivity.class).putExtra(ConstantsParameter.STATUS, status))
                .setup().get();
        // The footer is the loading row; it goes GONE once the first comment fetch, answered with
        // the empty list, has finished.
        android.view.View loading = ReflectionHelpers.getField(detail, "footerView");
        TestApp.settle(() -> loading.getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, loading.getVisibility());

        detail.findViewById(R.id.bottom_comment_btn).performClick();
        Intent write = Shadows.shadowOf(detail).getNextStartedActivity();
        // The comment screen is built from the recorded intent, since Robolectric does not launch
        // it.
        so.contacts.hub.ui.sns.RenrenCommentActivity comment = Robolectric.buildActivity(
                so.contacts.hub.ui.sns.RenrenCommentActivity.class, write).setup().get();
        ((TextView) comment.findViewById(R.id.user_comment_inputfield)).setText("nice one");
        comment.findViewById(R.id.user_comment_inputlayout).performClick();
        TestApp.waitFor(comment::isFinishing);
        // Results do not pass between activities built separately, so the comment screen's result
        // code and intent are handed to the detail screen by hand.
        Shadows.shadowOf(detail).receiveResult(write, Shadows.shadowOf(comment).getResultCode(),
                Shadows.shadowOf(comment).getResultIntent());
        android.widget.ListView list = detail.findViewById(android.R.id.list);
        // Waits until the list has more than 4 items; the added comment is expected at position 2.
        TestApp.settle(() -> list.getAdapter().getCount() > 4);
        assertEquals("nice one", ((com.obvezo.core.sns.datamodel.RenrenComment) list.getAdapter().getItem(2)).getText());
        // The count line reads "Comments 1" once the one stored comment is listed.
        assertEquals("Comments 1", ((TextView) ReflectionHelpers.getField(detail, "commentCountView")).getText().toString());
        assertEquals(android.view.View.GONE, loading.getVisibility());
    }

    @Test
    public void expiredTokenIsMarkedInTheAccountMenu() throws Exception {
        User user = Config.getUser();
        user.token = "t";
        user.sina_sns_uid = "100";
        user.sina_sns_assess_token = "tok";
        user.setDefaultSnsSelector(1);
        TestApp.allowActivityGroups();
        so.contacts.hub.ui.MainActivity main = Robolectric.buildActivity(so.contacts.hub.ui.MainActivity.class)
                .setup().get();
        // A valid token: the circles tab's account item has no mark.
        main.findViewById(R.id.main_tab_circle).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        so.contacts.hub.ui.circle.CircleActivity circles = so.contacts.hub.ui.circle.CircleActivity.getInstance();
        assertEquals(android.view.View.GONE, circles.findViewById(R.id.circle_more_dot).getVisibility());
        // The SNS tab's refresh hears from the weibo that the token expired.
        timeline = "{\"error\":\"21327: token expired\",\"error_code\":21327}";
        main.findViewById(R.id.main_tab_sns).performClick();
        main.findViewById(R.id.main_tab_sns).performClick();
        // Polls up to 150 × 20 ms = 3 s until the user's Sina token is flagged as expired.
        for (int i = 0; i < 150 && !user.sina_sns_token_expired; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        main.findViewById(R.id.main_tab_circle).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // Returning to circles after the flag is set shows the dot on the more button.
        assertEquals(android.view.View.VISIBLE, circles.findViewById(R.id.circle_more_dot).getVisibility());
        so.contacts.hub.widget.QuickAction menu = ReflectionHelpers.getField(circles, "popupMenu");
        // The account item is the first child of the popup menu's content view; its text ends with
        // the expired suffix.
        TextView account = ((android.view.ViewGroup) menu.getContentView()).getChildAt(0)
                .findViewById(R.id.popupwindow_item_text);
        assertTrue(account.getText().toString(), account.getText().toString().endsWith("(已过期)"));
    }
}
