package so.contacts.hub.more;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchLaunchSTest {
    @Test
    public void launchAll() throws Exception {
        String[] names = {
            "so.contacts.hub.ui.more.BirthdayActivity", "so.contacts.hub.ui.more.SmartIpCallSetttingActivity",
            "so.contacts.hub.ui.more.AccountSettingActivity", "so.contacts.hub.ui.more.ManualCheckMobileActivity",
            "so.contacts.hub.ui.more.MessageSettingActivity", "so.contacts.hub.ui.more.AssistantActivity",
            "so.contacts.hub.ui.more.ContactsSNSConnectActivity", "so.contacts.hub.ui.more.MobileActionActivity",
            "so.contacts.hub.ui.more.MergerContactActivity", "so.contacts.hub.ui.more.SettingActivity",
            "so.contacts.hub.ui.more.ModifyActivity", "so.contacts.hub.ui.more.AccountMergeActivity",
            "so.contacts.hub.ui.more.MobileToLoginActivity", "so.contacts.hub.ui.more.AboutUsActivity",
            "so.contacts.hub.ui.friendupdate.MaterialUpdateActivity", "so.contacts.hub.ui.friendupdate.FriendUpdateActivity",
            "so.contacts.hub.ui.friendupdate.FriendUpdateMoreActivity", "so.contacts.hub.ui.recommend.AppRecommendActivity",
            "so.contacts.hub.ui.recommend.ForcedAppRecommendActivity", "so.contacts.hub.ui.cloudbackup.CloudBackupActivity",
            "so.contacts.hub.ui.cloudbackup.CloudBackupRecoverActivity", "so.contacts.hub.cloud_sync.gallavio.CloudSyncActivity"};
        for (String n : names) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
                Robolectric.buildActivity(c).setup();
                ShadowLooper.idleMainLooper();
                System.out.println("LAUNCH OK " + n);
            } catch (Throwable t) {
                System.out.println("LAUNCH FAIL " + n + " : " + t);
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                StackTraceElement[] st = c.getStackTrace();
                System.out.println("   root " + c);
                for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("     at " + st[i]);
            }
        }
    }
}
