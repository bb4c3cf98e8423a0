/*
 * Checks that SyncCheckTask asks for one forced contacts sync of the WeChat account and stores a
 * last-sync time, and that a second run right after asks for nothing more. setUp clears the
 * NormalPrefs singleton and registers the account and two contacts sync adapters with
 * Robolectric's account manager and content resolver. The test clears the app's own queued check
 * and zeroes the stored time. It then counts sync requests before and after each run, idling the
 * main looper so posted work runs first.
 */
package so.contacts.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SyncAdapterType;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.prefs.NormalPrefs;

/**
 * Some minutes after the app starts (its SyncCheckTask), the WeChat account's contacts are synced once
 * a day: the sync of its adapters is requested and the day recorded; on a day already synced,
 * nothing is requested.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyWeChatSyncTest {

    /**
     * The ContactsApp instance Robolectric created; its mainHandler and prefs are used below.
     */
    private ContactsApp app;
    private final Account weChat = new Account("wx", "com.tencent.mm.account");

    @Before
    public void setUp() {
        // With the static instance set to null, the next NormalPrefs.getInstance builds a new one,
        // so no instance cached by an earlier test carries over.
        ReflectionHelpers.setStaticField(NormalPrefs.class, "instance", null);
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(weChat);
        // Both adapters serve the contacts authority, one for the WeChat account's type and one
        // for another type; the counts below are read only for the WeChat account.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType("com.android.contacts", "com.tencent.mm.account", true, true),
                new SyncAdapterType("com.android.contacts", "com.google", true, true)});
    }

    @Test
    public void firstCheckOfTheDayRequestsWeChatSyncOnce() throws Exception {
        // the app's own start check (its wait passes at once on the test clock) is left out
        Thread.sleep(100);
        // A message 9105 still queued on mainHandler would run at the idle calls below and could
        // add a request of its own to the count.
        app.mainHandler.removeMessages(9105);
        // A stored time of 0 makes the first run below treat today as not yet synced.
        NormalPrefs.getInstance(app).putLong("wechat_last_synchronous_time", 0);
        // The true flag lets getStatus create the status if none exists yet, and counting from the
        // present value keeps the asserts right even if a request came earlier.
        int before = ShadowContentResolver.getStatus(weChat, "com.android.contacts", true).syncRequests;

        new SyncCheckTask(app).run();
        // Idling runs whatever the task posted to the main looper, so its request is made before
        // it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(weChat, "com.android.contacts");
        assertEquals(before + 1, status.syncRequests);
        assertTrue(status.syncExtras.getBoolean("force"));
        assertTrue(NormalPrefs.getInstance(app).getLong("wechat_last_synchronous_time") > 0);

        // The stored time now falls on today, so this run must leave the count at before + 1.
        new SyncCheckTask(app).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowContentResolver.getStatus(weChat, "com.android.contacts").syncRequests);
    }
}
