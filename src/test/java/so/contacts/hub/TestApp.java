/*
 * Static helpers shared by the Robolectric tests: clearing the user and database objects Config
 * keeps in statics, polling a condition while draining the main looper, and turning off one SDK
 * sandbox flag so ActivityGroup children can launch. waitFor fails the test when its 20 s pass,
 * while settle gives up quietly after about 2 s and leaves the checks to the caller. Both
 * alternate idling the main looper with short sleeps, so results that background threads post to
 * it get to run.
 */
package so.contacts.hub;

import static org.junit.Assert.assertTrue;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.core.Config;

/** Test harness: a fresh app state for each test, ActivityGroup screens, and waiting while the main looper runs. */
public final class TestApp {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TestApp() {
    }

    /** Forgets the stored user and the opened databases that Config keeps in statics. */
    public static void forgetUserAndDatabases() {
        for (String f : new String[] {"user", "databaseHelper", "circleDBHelper"}) {
            // Each name must match a static field of Config exactly, or ReflectionHelpers throws.
            ReflectionHelpers.setStaticField(Config.class, f, null);
        }
    }

    /** Runs the main looper until done holds (20 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock; each round runs what is queued on the main looper,
        // then sleeps 10 ms so other threads can post more.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that turns true right at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper until done holds (2 s at most) and once more; the test's asserts follow. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 10 ms is about 2 s. Each round sleeps before it idles, the reverse of
        // waitFor.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // This last idle runs whatever was posted by the step that made done true, or by the final
        // round if it never did.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets an ActivityGroup screen start its children: its LocalActivityManager launches them through
     * ActivityThread, whose SDK-sandbox check needs a package manager call that Robolectric does not
     * serve. The app runs no sandboxed SDK, so that feature flag is turned off.
     */
    public static void allowActivityGroups() {
        // The flags already installed are kept as the fake's base, or a fresh FeatureFlagsImpl
        // when none are, so every other flag keeps its value.
        FeatureFlags defaults = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(defaults != null ? defaults : new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }
}
