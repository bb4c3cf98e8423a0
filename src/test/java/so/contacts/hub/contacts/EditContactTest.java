/*
 * Drives EditContactsActivity against the fake contacts provider. Saving a name and a phone writes
 * one raw contact's name and phone data rows and returns the new raw id. The add buttons append
 * one editor row per section. An invalid email stops the save with a toast, while an empty name
 * closes the screen without writing. Saving finishes asynchronously, so the tests poll the main
 * looper until the screen finishes or a toast shows.
 */
package so.contacts.hub.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.ui.contacts.EditContactsActivity;

/** Adding a contact in the contact editor. */
@RunWith(RobolectricTestRunner.class)
public class EditContactTest {

    private ContactsProviderFake store;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        store = Robolectric.setupContentProvider(ContactsProviderFake.class, "com.android.contacts");
    }

    @Test
    public void newContactIsSavedWithNameAndPhone() throws Exception {
        // the contacts list's "add contact" opens the editor with a plain intent
        EditContactsActivity screen = Robolectric.buildActivity(EditContactsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.name_edit)).setText("王五");
        // The phone section starts with one editor row, whose detail_data_edit takes the number.
        LinearLayout phones = screen.findViewById(R.id.phone_container);
        ((EditText) phones.getChildAt(0).findViewById(R.id.detail_data_edit)).setText("13600000000");
        // The save control is the activity's saveButton field, read by reflection.
        View save = ReflectionHelpers.getField(screen, "saveButton");
        save.performClick();
        // Up to 200 rounds of 10 ms sleep plus main-looper idling, ending once the activity is
        // finishing.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // a new raw contact holding the name and the mobile number, handed back to the caller
        assertEquals(Arrays.asList("1 name 王五 王五", "1 phone_v2 13600000000 2"), store.dataRows());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new raw contact id comes back as a String extra.
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("raw_contact_id"));
    }

    @Test
    public void addButtonsAddRowsWithTheNextLabel() {
        EditContactsActivity screen = Robolectric.buildActivity(EditContactsActivity.class).setup().get();
        LinearLayout phones = screen.findViewById(R.id.phone_container);
        // Each add button appends one row, so every section goes from one row to two.
        screen.findViewById(R.id.add_phone_button).performClick();
        screen.findViewById(R.id.add_email_button).performClick();
        screen.findViewById(R.id.add_address_button).performClick();
        assertEquals(2, phones.getChildCount());
        // The appended phone row is labelled "Home".
        assertEquals("Home", ((Button) phones.getChildAt(1).findViewById(R.id.section_tag)).getText().toString());
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.email_container)).getChildCount());
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.address_container)).getChildCount());
    }

    @Test
    public void badEmailIsRefusedAndANamelessContactNotSaved() throws Exception {
        EditContactsActivity screen = Robolectric.buildActivity(EditContactsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.name_edit)).setText("Tom");
        LinearLayout emails = screen.findViewById(R.id.email_container);
        ((EditText) emails.getChildAt(0).findViewById(R.id.detail_data_edit)).setText("tom-at-example");
        View save = ReflectionHelpers.getField(screen, "saveButton");
        save.performClick();
        // Polls up to 50 rounds until any toast has been shown.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The toast is the bad-email message and the screen stays open.
        assertEquals("邮箱地址不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.name_edit)).setText("");
        save.performClick();
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        // Not even a name row was written.
        assertTrue(store.dataRows().isEmpty());
    }
}
