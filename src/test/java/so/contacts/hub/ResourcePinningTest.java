/*
 * Checks that R.string.app_name still equals the fixed number 0x7f0a0004 and that looking up that
 * raw number gives the same text.
 */
package so.contacts.hub;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the manifest's one, so none of ContactsApp's startup runs; the test
 * needs only resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePinningTest {

    @Test
    public void numericIdOfFirstCommitResolvesToItsResource() {
        // 0x7f0a0004 is app_name in the first commit's R files; aapt must keep it there.
        assertEquals(0x7f0a0004, R.string.app_name);
        // This checks that the raw number resolves to the same text at run time, not just that the
        // constant compares equal.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                RuntimeEnvironment.getApplication().getString(0x7f0a0004));
    }
}
