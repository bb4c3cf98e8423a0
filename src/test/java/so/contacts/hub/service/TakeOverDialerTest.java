/*
 * Checks the service that watches the foreground task. setUp makes the package manager resolve
 * ACTION_DIAL and the contact-list view to given system activities, and onTop sets the running
 * task list. After each change, nextOpened runs the main looper half a second forward so the
 * service's repeated check can see the new top activity and start the app's replacement screen.
 * The takeoverDialContacts flag in the c_setting preferences turns this on and off.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.contacts.hub.ContactsApp;

/**
 * Taking over the system's dialer and contacts: while the setting is on, a system dialer or
 * contacts list that comes to the front is replaced by the app's own dialer or contacts screen;
 * with the setting off, nothing is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOverDialerTest {

    private ContactsApp app;

    @Before
    public void setUp() {
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        // These resolve entries tell the service which activities count as the system dialer and
        // contacts list. Their package and class names must match those later passed to onTop.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        ResolveInfo contacts = new ResolveInfo();
        contacts.activityInfo = new ActivityInfo();
        contacts.activityInfo.packageName = "com.android.contacts";
        contacts.activityInfo.name = "com.android.contacts.PeopleActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/contact"), contacts);
    }

    private void onTop(String pkg, String cls) {
        // Only topActivity is set, so the service's decision must rest on the top component alone.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // setTasks replaces the whole list, so after each call exactly one task is running.
        shadowOf(am).setTasks(Arrays.asList(task));
    }

    private String nextOpened() {
        // Half a second of looper time is the span each check gives the service. nextOpened
        // returns null when no activity was started within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void systemDialerAndContactsAreReplacedWhileSettingIsOn() {
        // commit writes the flag synchronously, so it is stored before the service is created and
        // reads it.
        app.getSharedPreferences("c_setting", 0).edit().putBoolean("takeoverDialContacts", true).commit();
        onTop("com.android.dialer", "com.android.dialer.DialtactsActivity");
        // The dialer is already on top when the service is created, so its first check must act on
        // it.
        Robolectric.buildService(TakeOverSystemContactsService.class).create();
        assertEquals("so.contacts.hub.ui.MainToDialerActivity", nextOpened());

        onTop("com.android.contacts", "com.android.contacts.PeopleActivity");
        assertEquals("so.contacts.hub.ui.MainToContactsActivity", nextOpened());

        onTop("com.other", "com.other.Main");
        assertNull(nextOpened());

        // The setting is turned off while the same service keeps running, so the service must read
        // the flag again on each check, not only at creation.
        app.getSharedPreferences("c_setting", 0).edit().putBoolean("takeoverDialContacts", false).commit();
        onTop("com.android.dialer", "com.android.dialer.DialtactsActivity");
        assertNull(nextOpened());
    }
}
