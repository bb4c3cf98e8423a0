/*
 * Deletes call-log entries through the delete screen against a CallLogProvider registered for the
 * call_log authority. The provider holds four calls on three numbers, two of them on the first
 * number. The test opens the screen with row 0 picked and confirms through the dialog, then waits
 * on the activity's deleting flag. It checks the provider count, the toast, the remaining keys and
 * the list, and finally picks every row, deletes again, and expects the screen to finish with
 * RESULT_OK.
 */
package so.contacts.hub.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.impl.CallLogDBImpl;
import so.contacts.hub.ui.dialer.CallLogDeleteActivity;
import so.contacts.hub.widget.CommonDialog;

/** Deleting call-log entries: the numbers picked on the delete screen lose all their calls. */
@RunWith(RobolectricTestRunner.class)
public class CallLogDeleteTest {

    private CallLogProvider calls;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        calls = Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        calls.add(1, 3, "13800138000", 3000L, "张三");
        calls.add(2, 1, "13800138000", 1000L, "张三");
        calls.add(3, 2, "010-87654321", 2000L, "Office");
        calls.add(4, 1, "13900000000", 500L, "李四");
        new CallLogDBImpl().getRecentCallsLog(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks delete and then OK in the dialog, and polls the private deleting flag for up to about
     * one second. It idles the main looper at the end so the toast and the list update posted
     * after the delete have run.
     */
    private static void confirmDelete(CallLogDeleteActivity activity) throws InterruptedException {
        activity.findViewById(R.id.main_btn_addto_singel).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.getOkButton().performClick();
        for (int i = 0; i < 100 && (Boolean) ReflectionHelpers.getField(activity, "deleting"); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletesEveryCallOfThePickedNumbers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogDeleteActivity.class);
        intent.putExtra("number", 0); // the row the user long-pressed starts out picked
        CallLogDeleteActivity activity = Robolectric.buildActivity(CallLogDeleteActivity.class, intent).setup().get();
        // Moving the looper clock 100 ms ahead runs the adapter that was posted 50 ms after start.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the adapter is posted 50 ms later
        ListView list = activity.findViewById(R.id.content_lv);
        // Four calls show as three rows because the list groups calls by number.
        assertEquals(3, list.getAdapter().getCount());
        TextView title = activity.findViewById(R.id.title_txt);
        // The title counts the picked rows.
        assertEquals("Delete call records(1 selected)", title.getText().toString());

        confirmDelete(activity); // 13800138000: both of its calls go
        assertEquals(2, calls.count());
        assertEquals("Call records deleted", ShadowToast.getTextOfLatestToast());
        List<String> keys = ReflectionHelpers.getField(activity, "callKeys");
        // The remaining keys hold the dashed number without its dash.
        assertEquals("[01087654321, 13900000000]", keys.toString());
        assertEquals(2, list.getAdapter().getCount());

        // a number with a dash is deleted by its call ids; picking every row and deleting closes the screen
        list.performItemClick(list.getChildAt(0), 0, 0);
        // With both remaining rows picked, the second delete empties the call log.
        list.performItemClick(list.getChildAt(1), 1, 0);
        confirmDelete(activity);
        assertEquals(0, calls.count());
        assertTrue(activity.isFinishing());
        // Deleting every row ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
