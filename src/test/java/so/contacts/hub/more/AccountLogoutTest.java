/*
 * Saves a logged-in user, opens the account screen, logs out through the confirmation dialog, and
 * checks the user, the broadcast and a freshly built screen. The user is checked twice, once
 * through Config's cached user and once after clearing the cache so getUser loads it again, which
 * separates an in-memory logout from a saved one. The second activity shows that the layout
 * follows the stored login state.
 */
package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.contacts.hub.TestApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Account settings: a logged-in user sees the account with its log-out button; logging out
 * (after a confirmation) clears the stored user, tells the app (LOGOUT broadcast) and closes the
 * screen; a new screen then offers the login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

    @Before
    public void setUp() {
        // Starts from no stored user and empty databases so only the user saved below is seen.
        TestApp.forgetUserAndDatabases();
    }

    @Test
    public void logoutClearsTheUserAndClosesTheScreen() throws Exception {
        User user = Config.getUser();
        user.name = "Li Lei";
        user.setToken("tok-1");
        // save() stores the user so the screen built next reads a logged-in account with this
        // name.
        user.save();

        final AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("Li Lei", ((TextView) a.findViewById(R.id.account_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.account_mobile_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_logout).getVisibility());

        a.findViewById(R.id.account_logout).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // Closing may happen after the click returns, so the test waits on isFinishing.
        waitFor(a::isFinishing);

        assertFalse(Config.getUser().isLogin());
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        assertFalse(Config.getUser().isLogin());
        boolean told = false;
        // Scans every broadcast the application sent and passes if any carried the LOGOUT action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= ConstantsParameter.LOGOUT.equals(i.getAction());
        }
        assertTrue(told);

        AccountSettingActivity b = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals(b.getString(R.string.account_not_login),
                ((TextView) b.findViewById(R.id.account_name)).getText().toString());
        assertEquals(View.VISIBLE, b.findViewById(R.id.account_mobile_login).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.account_logout).getVisibility());
    }
}
