package so.contacts.hub.person;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScratchLaunchPTest {
    @Test
    public void launchAll() throws Exception {
        FeatureFlags defaults = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(defaults != null ? defaults : new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        String only = System.getProperty("only");
        String[] names = (only != null ? only : System.getenv().getOrDefault("LAUNCH", "")).split(",");
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
                Class<? extends android.app.Activity> c = (Class<? extends android.app.Activity>) Class.forName("so.contacts.hub.ui." + n);
                Robolectric.buildActivity(c).setup();
                ShadowLooper.idleMainLooper();
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                sb.append("FAIL ").append(n).append(": ").append(t).append('\n');
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                sb.append("  root: ").append(r).append('\n');
                for (StackTraceElement e : r.getStackTrace()) {
                    if (e.getClassName().startsWith("so.") || e.getClassName().startsWith("com.obvezo") || e.getClassName().startsWith("android.app.Activity"))
                        sb.append("    at ").append(e).append('\n');
                }
            }
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/testp-launch.txt"), sb.toString().getBytes());
    }
}
