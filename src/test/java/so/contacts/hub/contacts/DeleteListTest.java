/*
 * Checks the contacts delete list against a fake contacts provider that setUp seeds with three
 * rows. The first test ticks two list items, confirms the delete dialog and then reads the rows
 * that are left straight from the fake's database. The second test opens and closes the search
 * bar.
 */
package so.contacts.hub.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.contacts.hub.TestApp.settle;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.ui.contacts.ContactsDeleteListActivity;
import so.contacts.hub.widget.CommonDialog;

/** The delete list: the checked contacts are deleted after confirmation. */
@RunWith(RobolectricTestRunner.class)
public class DeleteListTest {

    private ContactsProviderFake store;

    @Before
    public void setUp() {
        // Nulls the static singleton so that a DataManager left over from an earlier test in the
        // same run is not carried into this one.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        // Registering the fake under the contacts authority sends the screen's contact queries and
        // deletes to store.db, which the assertions read back.
        store = Robolectric.setupContentProvider(ContactsProviderFake.class, "com.android.contacts");
        String[][] people = {{"李四", "li si"}, {"Tom", "tom"}, {"张三", "zhang san"}};
        for (String[] p : people) {
            // The sort keys order the rows as "li si" < "tom" < "zhang san", so list positions 0
            // and 2 are the two contacts other than the one named Tom.
            store.db.execSQL("INSERT INTO contacts (display_name, sort_key) VALUES (?, ?)", new Object[] {p[0], p[1]});
        }
    }

    /**
     * Returns the display names of the rows still stored, in insertion (_id) order and separated
     * by single spaces, or "" when every row is gone.
     */
    private String left() {
        StringBuilder sb = new StringBuilder();
        Cursor c = store.db.rawQuery("SELECT display_name FROM contacts ORDER BY _id", null);
        while (c.moveToNext()) sb.append(c.getString(0)).append(' ');
        c.close();
        return sb.toString().trim();
    }

    @Test
    public void checkedContactsAreDeleted() throws Exception {
        ContactsDeleteListActivity screen = Robolectric.buildActivity(ContactsDeleteListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The list fills after setup returns, so the taps below wait until all three rows are
        // adapted; otherwise getChildAt could return null.
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount()); // 李四, Tom, 张三 by sort key
        // Ticks the first and last rows by sort key, which leaves only Tom after the delete.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 0);
        screen.findViewById(R.id.menu_delete).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // The delete can finish after the dialog's click returns, so the database is polled
        // instead of read once.
        settle(() -> "Tom".equals(left()));
        assertEquals("Tom", left());
    }

    @Test
    public void searchButtonOpensTheSearchBarAndCancelClosesIt() {
        ContactsDeleteListActivity screen = Robolectric.buildActivity(ContactsDeleteListActivity.class).setup().get();
        // The search button hides the main bar and shows the search bar with the edit text
        // focused; cancel reverses both.
        screen.findViewById(R.id.search_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_action_layout).getVisibility());
        assertTrue(screen.findViewById(R.id.search_edit_text).hasFocus());
        screen.findViewById(R.id.cancel_tv).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.search_action_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_bar).getVisibility());
    }
}
