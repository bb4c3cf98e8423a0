package so.contacts.hub.dialer;

import android.app.Activity;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScratchLaunchDTest {
    @Before
    public void flags() {
        FeatureFlags defaults = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(defaults != null ? defaults : new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    private void launch(Class<? extends Activity> c) {
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
        i.putExtra("group_id", 3L);
        i.putExtra("group_bean", new so.contacts.hub.businessbean.GroupBean("Friends", 3L));
        try {
            Robolectric.buildActivity(c, i).setup();
            ShadowLooper.idleMainLooper();
            System.out.println("LAUNCH-OK " + c.getName());
        } catch (Throwable t) {
            System.out.println("LAUNCH-FAIL " + c.getName());
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() {
        launch(so.contacts.hub.ui.MainToDialerActivity.class);
        launch(so.contacts.hub.ui.MainToContactsActivity.class);
        launch(so.contacts.hub.ui.dialer.DialerActivity.class);
        launch(so.contacts.hub.ui.dialer.CallLogDeleteActivity.class);
        launch(so.contacts.hub.ui.contacts.ContactsListActivity.class);
        launch(so.contacts.hub.ui.contacts.ContactsDeleteListActivity.class);
        launch(so.contacts.hub.ui.contacts.BatchActionActivity.class);
        launch(so.contacts.hub.ui.contacts.GroupDetailActivity.class);
        launch(so.contacts.hub.ui.contacts.SelectContactsShow.class);
        launch(so.contacts.hub.ui.contacts.EditContactsActivity.class);
        launch(so.contacts.hub.ui.contacts.ContactsSelectActivity.class);
        launch(so.contacts.hub.ui.group.GroupListActivity.class);
        launch(so.contacts.hub.ui.group.GroupDetailActivity.class);
    }
}
