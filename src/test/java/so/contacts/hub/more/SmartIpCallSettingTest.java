/*
 * Drives the IP dialing settings screen for SIM1 through its pick lists and its input dialog.
 * After each step it checks both the shown text and the stored preference. find searches a view
 * tree, pick taps an entry in the latest dialog's list, and text reads a field. Each of them works
 * on whatever dialog or screen the previous click left behind. The home city is stored before the
 * screen opens, and a second screen reads the same preferences.
 */
package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import so.contacts.hub.R;
import so.contacts.hub.ui.more.SmartIpCallSetttingActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Smart IP dialing settings of SIM1: the type and the prefix are picked from lists and kept in
 * "c_setting"; the prefix list offers the carriers' numbers with their hints and, last, the user's
 * own number, which is typed in once and offered from then on. Choices wait for the switch (and
 * the home city) to be set.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartIpCallSettingTest {

    /**
     * A depth-first search: it returns v itself when v matches, otherwise the first match among
     * its children in order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pick(int position) {
        // Always acts on the latest dialog, so it must follow the click that opens the list.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Passes the position as the id too, and no row view.
        list.performItemClick(null, position, position);
    }

    private static String text(SmartIpCallSetttingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void typeAndPrefixArePickedAndKept() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("c_setting",
                Context.MODE_PRIVATE);
        // A home city is stored first, since the choices wait for it.
        prefs.edit().putString("smart_ip_city_sim1", "Beijing").commit();
        SmartIpCallSetttingActivity a = Robolectric.buildActivity(SmartIpCallSetttingActivity.class).setup().get();
        assertEquals(a.getString(R.string.ip_call_off), text(a, R.id.smart_ip_switch_sim1));

        // while switched off, the prefix cannot be chosen
        ShadowDialog.reset();
        a.findViewById(R.id.smart_ip_number_sim1).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());

        a.findViewById(R.id.smart_ip_switch_sim1).performClick();
        pick(2);
        // Entry 2 of the type list is stored as its text, not as its index.
        String all = a.getResources().getStringArray(R.array.ip_call_type)[2];
        assertEquals(all, text(a, R.id.smart_ip_switch_sim1));
        assertEquals(all, prefs.getString("smart_ip_switch_sim1", null));

        a.findViewById(R.id.smart_ip_number_sim1).performClick();
        pick(1);
        // A carrier prefix shows with its hint appended, while only the bare number is stored.
        assertEquals("17911" + a.getString(R.string.ip_call_hint_17911), text(a, R.id.smart_ip_number_sim1));
        assertEquals("17911", prefs.getString("smart_ip_number_sim1", null));

        // the last entry asks for the user's own number
        a.findViewById(R.id.smart_ip_number_sim1).performClick();
        // Entry 3, the last, opens an input dialog instead of choosing a prefix.
        pick(3);
        CommonDialog input = (CommonDialog) ShadowDialog.getLatestDialog();
        find(input.getExpandFrameLayout(), EditText.class).setText("12593");
        input.getOkButton().performClick();
        // A typed number gets the default hint, as it matches no carrier.
        assertEquals("12593" + a.getString(R.string.ip_call_hint_default), text(a, R.id.smart_ip_number_sim1));
        assertEquals("12593", prefs.getString("smart_ip_number_sim1", null));

        // ... and offers it from then on, also to a screen opened later
        SmartIpCallSetttingActivity b = Robolectric.buildActivity(SmartIpCallSetttingActivity.class).setup().get();
        assertEquals("12593" + a.getString(R.string.ip_call_hint_default), text(b, R.id.smart_ip_number_sim1));
        b.findViewById(R.id.smart_ip_number_sim1).performClick();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // On a new screen, the own number fills entry 3 of the list with the same default hint.
        assertEquals("12593" + a.getString(R.string.ip_call_hint_default), list.getAdapter().getItem(3));
    }
}
