/*
 * Checks the life of the temporary relationship-sync timer. setUp clears the static user and
 * SyncSettings singletons so each run starts with the timer flag down. Two schedule calls must
 * then raise the flag and add just one "Timer-" thread. Running the timer task by hand must start
 * SyncService and lower the flag again.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.core.Config;
import so.contacts.hub.service.sync.SyncScheduler;
import so.contacts.hub.service.sync.SyncSettings;
import so.contacts.hub.service.sync.SyncTimerTask;

/**
 * A change of the contacts' SNS relationships is uploaded five minutes later (sync type 7): a
 * burst of changes schedules one upload, and once it has run the next change schedules again.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationshipUploadScheduleTest {

    private ContactsApp app;

    @Before
    public void setUp() {
        // Resetting these static fields by reflection makes Config.getUser and
        // SyncSettings.getInstance build fresh objects, so a flag left up by an earlier test
        // cannot make the first schedule look like a repeat.
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        ReflectionHelpers.setStaticField(SyncSettings.class, "instance", null);
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        Config.getUser().token = "tok";
        // no daily timer from the sync start
        SyncSettings.getInstance().setSyncTimer(true);
        // Clearing the recorded services makes the upload's start the first intent that
        // getNextStartedService returns below.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Counts live java.util.Timer threads, whose default names begin with "Timer-". The test
     * compares this count before and after scheduling, not with a fixed number, because timers
     * from other tests may still be alive in the same JVM.
     */
    private static int timerThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void burstOfChangesSchedulesOneUpload() {
        int timers = timerThreads();
        SyncScheduler.scheduleTempRelationshipSync(app);
        assertTrue(SyncSettings.getInstance().isTempSyncRelationshipTimer());
        SyncScheduler.scheduleTempRelationshipSync(app);
        // The second call, made while the flag is up, adds no thread. For example, if two timers
        // were alive before, exactly three are expected now.
        assertEquals(timers + 1, timerThreads());

        // five minutes later the upload starts, and a new change may schedule again
        new SyncTimerTask(app, "tempSyncRelationshipTimer").run();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing SyncType extra fail the check instead of passing by
        // chance.
        assertEquals(7, started.getIntExtra("SyncType", 0));
        assertFalse(SyncSettings.getInstance().isTempSyncRelationshipTimer());
    }
}
