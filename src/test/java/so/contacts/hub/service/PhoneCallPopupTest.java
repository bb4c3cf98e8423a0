/*
 * Drives the call popup through PhoneService under Robolectric. Call broadcasts go to the app,
 * which starts PhoneService, and call state changes on the shadowed TelephonyManager reach the
 * service's listener once the main looper runs. PhoneService.floatView is the popup on screen, or
 * null when there is none, and the app holds the current call's number. setUp clears the static
 * popup and the WeiboPrefs instance, so each test starts with no popup and freshly read
 * preferences. The Sina test serves the friend's timeline from LocalAppServer and points
 * ApiKeys.SINA_API at it, restoring it in finally.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.obvezo.core.weibo.ApiKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.prefs.WeiboPrefs;

/**
 * A call comes: PhoneReceiver starts PhoneService, which listens to the call state; on ringing it
 * shows the popup with where the number is from, and when the call ends the popup goes and the
 * call's number is forgotten. An outgoing call's number is kept from its broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallPopupTest {

    private ContactsApp app;

    @Before
    public void setUp() {
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        // Static instance: clearing it makes getInstance read the preferences again for this test.
        WeiboPrefs.instance = null;
        PhoneService.floatView = null;
        // the app itself starts its data service on start
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void ringingShowsLocationPopupAndIdleRemovesIt() {
        // only the location popup: no status lookup over the network
        WeiboPrefs.getInstance(app).toggle("isOpen");

        // the app listens for call broadcasts from its start
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Delivers the broadcast to the receiver, which is expected to start PhoneService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneService.class.getName(), started.getComponent().getClassName());

        // The service is built with the receiver's intent, then created and started with flags 0
        // and start id 1.
        Robolectric.buildService(PhoneService.class, started).create().startCommand(0, 1);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing from an 010 number: the popup body is expected to hold that number's location
        // text, and the app keeps the number with its space removed.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "010 62345678");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(PhoneService.floatView);
        TextView body = (TextView) PhoneService.floatView.findViewById(R.id.tv_body);
        assertTrue(body.getText().toString(), body.getText().toString().contains("北京"));
        assertEquals("01062345678", app.getPhoneNumber());

        // Going idle ends the call: the popup is removed and the number is forgotten.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PhoneService.floatView);
        assertNull(app.getPhoneNumber());
    }

    @Test
    public void callerMatchedToSinaFriendShowsTheLatestPost() throws Exception {
        // the Sina friend's timeline, served on 127.0.0.1
        LocalAppServer sina = LocalAppServer.start(exchange -> LocalAppServer.reply(exchange,
                exchange.getRequestURI().getPath().endsWith("user_timeline.json") ? "{\"statuses\":[{\"idstr\":\"9\","
                + "\"text\":\"back from lunch\",\"created_at\":\"Mon Dec 14 08:00:00 +0800 2026\"}]}" : "{}"));
        String sinaApi = ApiKeys.SINA_API;
        ApiKeys.SINA_API = sina.url("/");
        // A Sina uid and token for the user, so the service can query the timeline.
        Config.getUser().sina_sns_uid = "100";
        Config.getUser().sina_sns_assess_token = "tok";
        RelationshipBean friend = new RelationshipBean();
        friend.sns_type = 1;
        friend.sns_id = "555";
        Map<String, List<RelationshipBean>> map = new HashMap<String, List<RelationshipBean>>();
        // The friend is keyed by phoneCrc32 of the caller's number, so a ringing call from
        // 13800138000 is matched to friend 555.
        map.put(ContactsUtils.phoneCrc32("13800138000"), Collections.singletonList(friend));
        app.setRelationships(map);
        // the data manager is process-wide: a previous test's would hold that test's app
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        try {
            Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
            TextView body = null;
            // The post arrives over the network on another thread, so this polls up to 300 times,
            // 10 ms apart, re-reading the popup body each time because the popup may not exist
            // yet.
            for (int i = 0; i < 300 && (body == null || !body.getText().toString().contains("back from lunch")); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                body = PhoneService.floatView == null ? null : (TextView) PhoneService.floatView.findViewById(R.id.tv_body);
            }
            assertTrue(String.valueOf(body == null ? null : body.getText()), body.getText().toString().contains("back from lunch"));
        } finally {
            // Restored even when the test fails, so later tests use the usual API base.
            ApiKeys.SINA_API = sinaApi;
            sina.stop();
        }
    }

    @Test
    public void outgoingCallKeepsFormattedNumber() {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        // The 17951 prefix and the spaces are expected to be stripped, leaving 13800138000.
        call.putExtra(Intent.EXTRA_PHONE_NUMBER, "17951 138 0013 8000");
        app.sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800138000", app.getPhoneNumber());
        // The outgoing broadcast also starts PhoneService.
        assertEquals(PhoneService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
