/*
 * Sets up a stored circle that holds the user and one other member, then drives the message
 * settings screen and checks which alerts the notification of each new message carries. setUp
 * clears the user and databases and stores the circle before any message arrives, because
 * alertsOfNewMessage routes its message into that circle by room id. alertsOfNewMessage feeds in
 * an incoming message and reads back the alerts shown. pickTime sets an hour through the real time
 * picker. Settings land in the "c_setting" preferences, which a second screen reads back.
 */
package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.database.CircleDao;
import so.contacts.hub.ui.more.MessageSettingActivity;

/**
 * Message settings: turning vibration off, and setting the alert hours with the time pickers, change
 * how the app's circle-message notification alerts (vibration, sound), as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingTest {

    @Before
    public void setUp() {
        TestApp.forgetUserAndDatabases();
        // The own user's id matches the circle member "me" below, so messages from u2 come from
        // someone else.
        Config.getUser().op_uid = "me";
        CircleInfo.CircleMember other = new CircleInfo().new CircleMember();
        other.op_u_id = "u2";
        other.mobiles = Arrays.asList("13800138000");
        other.mobile_summarys = Arrays.asList("s2");
        CircleInfo.CircleMember me = new CircleInfo().new CircleMember();
        me.op_u_id = "me";
        CircleInfo c = new CircleInfo();
        c.setRoom_id("r1@conf");
        c.setRoom_local_id(5);
        c.setCircle_name("Team");
        c.setCircle_member_list(new ArrayList<CircleInfo.CircleMember>(Arrays.asList(me, other)));
        // The circle must be stored before messages arrive, since each message names it by its
        // room id "r1@conf".
        Config.getCircleDBHelper().getCircleDao().save(c);
        // Alerts all day, whatever the hour the test runs at (unset, the hours are 9:00 to 24:00).
        RuntimeEnvironment.getApplication().getSharedPreferences("c_setting", Context.MODE_PRIVATE).edit()
                .putString("start_time", "0:0").commit();
    }

    /** A message from another member arrives; returns the alerts of the notification shown. */
    private static int alertsOfNewMessage(long time) {
        // Each call builds a fresh unread message (is_read 0) from u2. Its id is made from the
        // time, so calls with different times never collide.
        MsgInfo m = new MsgInfo();
        m.setMsg_id("m" + time);
        m.setMsg_circle_jid("r1@conf");
        m.setMsg_user_jid("u2");
        m.setMsg_content("{\"msg_type\":1,\"msg_op_uid\":\"u2\"}");
        m.setMsg_type(1);
        m.setMsg_time(time);
        m.setMsg_status(2);
        m.setMsg_is_read(0);
        CircleDao dao = Config.getCircleDBHelper().getCircleDao();
        // Updating the circle's last message with the flag true is what the test relies on to
        // raise the notification. The main looper is then advanced 1100 ms so delayed work posted
        // to it runs before the notification is read.
        dao.updateLastMsg(m, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification with id 9100; if none was shown this is null and the next line
        // throws.
        Notification n = shadowOf(nm).getNotification(9100);
        // The mask keeps only vibrate and sound, so 0 means a silent notification, not a missing
        // one.
        return n.defaults & (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
    }

    private static void pickTime(MessageSettingActivity a, int viewId, int hour) {
        a.findViewById(viewId).performClick();
        // The click opens a TimePickerDialog, taken here as the latest dialog shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        // The positive button commits the hour. Minutes are always 0, which is why the screens are
        // expected to show "H:0".
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void vibrationAndQuietHoursReachTheNotifications() {
        // Vibration is on by default and setUp allows alerts all day, so a first message both
        // vibrates and sounds.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, alertsOfNewMessage(1000));

        MessageSettingActivity a = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        android.widget.CheckBox shock = (android.widget.CheckBox) a.findViewById(R.id.message_setting_shock);
        assertTrue(shock.isChecked());
        // Unchecking takes effect at once, with no save step; the next message only sounds.
        shock.performClick();
        assertEquals(Notification.DEFAULT_SOUND, alertsOfNewMessage(2000));

        // alert hours that do not hold the present hour, nor the next if the hour turns meanwhile
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Example: at 22 the hours become 0 to 1 (wrapped by % 24), which holds neither 22 nor 23.
        pickTime(a, R.id.message_setting_start_time, (now + 2) % 24);
        pickTime(a, R.id.message_setting_end_time, (now + 3) % 24);
        assertEquals((now + 2) % 24 + ":0",
                ((TextView) a.findViewById(R.id.message_setting_start_time)).getText().toString());
        // Outside the alert hours the notification is still shown, but with neither vibrate nor
        // sound.
        assertEquals(0, alertsOfNewMessage(3000));

        // a screen opened later shows what was set
        MessageSettingActivity b = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        // A new screen reads the stored settings: vibration stays off and the end hour shows as it
        // was set.
        assertFalse(((android.widget.CheckBox) b.findViewById(R.id.message_setting_shock)).isChecked());
        assertEquals((now + 3) % 24 + ":0",
                ((TextView) b.findViewById(R.id.message_setting_end_time)).getText().toString());
    }
}
