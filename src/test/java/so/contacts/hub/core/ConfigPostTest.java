/*
 * Posts a request through Config.asynPost to a LocalAppServer, which records each request's path
 * and body and replies with the answer field. A Result callback records which thread delivered the
 * outcome. setUp clears Config's static user and starts the server, and tearDown stops it. One
 * test checks the JSON sent, the delivery on the main thread, and what getObject stores in Config
 * and User. The other sends a post to a closed port to get a failure, and parses a non-JSON
 * answer.
 */
package so.contacts.hub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.http.bean.QueryCircleInfoRequestData;
import so.contacts.hub.http.bean.QueryCircleInfoResponseData;

/**
 * A request of the app (the circle-info query) posted with Config.asynPost to a server on
 * 127.0.0.1: its JSON with the action code reaches the server, the answer reaches the callback on
 * the main thread and getObject applies it; a failed post goes to onFail.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigPostTest {

    private LocalAppServer server;
    /**
     * The server handler writes this on its own thread and the test reads it afterwards, hence the
     * AtomicReference.
     */
    private final AtomicReference<String> received = new AtomicReference<String>();
    /**
     * Set before the post and read by the server thread, hence volatile.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        server = LocalAppServer.start(exchange -> {
            byte[] body = LocalAppServer.readAll(exchange.getRequestBody());
            received.set(exchange.getRequestURI().getPath() + " " + new String(body, "UTF-8"));
            LocalAppServer.reply(exchange, answer);
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The fields are volatile because they are set inside the callbacks and read by the test
     * thread; onMain records whether the callback ran on the main looper.
     */
    private static class Result implements Config.CallBack {
        volatile String success;
        volatile String fail;
        volatile boolean onMain;

        @Override
        public void onSuccess(String content) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            success = content;
        }

        @Override
        public void onFail(String msg) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            fail = msg;
        }

        @Override
        public void onFinish(Object obj) {
        }

        /**
         * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
         * that results posted to it are delivered at all.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && success == null && fail == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    @Test
    public void postsRequestJsonAndHandsAnswerToCallbackOnMainThread() throws Exception {
        LocalAppServer.pointAppAt(server.url("/SERVER/interface.s"));
        // The answer carries ret_code 0000, a user id, a heartbeat and public SNS data, so each
        // thing getObject applies can be checked.
        answer = "{\"ret_code\":\"0000\",\"user_id\":77,\"active_m_s\":120000,"
                + "\"psi\":{\"version\":\"v3\",\"psa_list\":[{\"access_token\":\"pub-tok\",\"sns_id\":1}]},"
                + "\"circleinfo\":{\"room_local_id\":42,\"circle_name\":\"Team\"}}";
        QueryCircleInfoRequestData request = new QueryCircleInfoRequestData(42);
        Result result = new Result();
        Config.asynPost(request.getData(), result);
        result.await();

        assertNull(result.fail);
        assertNotNull(result.success);
        assertTrue(result.onMain);
        // The limit of 2 keeps any spaces inside the JSON body in the second part.
        String[] got = received.get().split(" ", 2);
        assertEquals("/SERVER/interface.s", got[0]);
        JsonObject json = JsonParser.parseString(got[1]).getAsJsonObject();
        // The body holds the circle-info action code, the room id given to the constructor and a
        // ua object with the system name.
        assertEquals("30007", json.get("action_code").getAsString());
        assertEquals(42, json.get("room_local_id").getAsLong());
        assertEquals("android", json.getAsJsonObject("ua").get("system_name").getAsString());

        QueryCircleInfoResponseData data = request.getObject(result.success);
        assertTrue(data.isSuccess());
        assertEquals("Team", data.circleinfo.getCircle_name());
        // active_m_s from the answer becomes Config's heartbeat delay.
        assertEquals(120000, Config.HEART_BEAT_DELAY);
        assertEquals(77, Config.getUser().uid);
        // the public SNS tokens the server sends are kept across starts
        User restarted = new User(RuntimeEnvironment.getApplication());
        assertEquals("pub-tok", restarted.getPublicSnsToken(1));
        assertEquals("v3", restarted.public_sns_version);
    }

    @Test
    public void failedPostGoesToOnFailAndBadAnswerIsNoSuccess() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket again leaves a local port that nothing listens on,
        // so the connection fails.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        LocalAppServer.pointAppAt("http://127.0.0.1:" + closedPort + "/SERVER/interface.s");
        Result result = new Result();
        Config.asynPost(new QueryCircleInfoRequestData(1).getData(), result);
        result.await();
        assertNull(result.success);
        // The failure message is the network_unavailable string, and it too arrives on the main
        // thread.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_unavailable), result.fail);
        assertTrue(result.onMain);

        // an answer that is no JSON of the response gives a failed response, not an exception
        int delay = Config.HEART_BEAT_DELAY;
        QueryCircleInfoResponseData data = new QueryCircleInfoRequestData(1).getObject("<html>busy</html>");
        assertFalse(data.isSuccess());
        // An answer that cannot be parsed yields ret_code 9999.
        assertEquals("9999", data.ret_code);
        assertEquals(delay, Config.HEART_BEAT_DELAY);
    }
}
