/*
 * Fakes the contacts provider with an in-memory row list and records every aggregation-exception
 * update, then drives the merge screen, the contact editor it opens and
 * ContactsDBImpl.readContacts against it. Each contact() call adds a name row and a phone row
 * sharing raw id, contact id and lookup key. The screen's private groups field, read by
 * reflection, is null until its search ends, and the tests wait on that before asserting. Merging
 * should record one update per duplicate, all pointing at the same header raw contact.
 */
package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static so.contacts.hub.TestApp.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.ui.more.MergerContactActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Duplicate merging: the merge screen finds contacts of the same name in the contacts provider,
 * and merging the selected groups joins each duplicate's raw contact to its header's raw contact
 * (aggregation exception "keep together"); merged groups leave the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MergerContactTest {

    /**
     * contact() fills the first 15 columns by position; copyOf pads the rest with null.
     */
    private static final String[] COLUMNS = {"_id", "raw_contact_id", "contact_id", "mimetype", "account_type",
            "account_name", "data1", "data2", "data3", "starred", "lookup", "display_name", "sort_key",
            "custom_ringtone", "is_super_primary",
            // read by the contact editor only, null in every row
            "is_primary", "data4", "data5", "data6", "data7", "data8", "data15"};

    /**
     * Shared by the provider and the test; mergedContactIsListedOnce edits rows before the
     * provider is registered.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();
    /**
     * Values of each update in call order.
     */
    private final List<ContentValues> joins = new ArrayList<ContentValues>();

    private void contact(int raw, String name, String phone) {
        // Example for raw 3: ids 30 and 31, contact_id 3 (not yet merged) and lookup "l3"; the
        // phone row's data2 is "2".
        rows.add(new Object[] {raw * 10, raw, raw, StructuredName.CONTENT_ITEM_TYPE, null, null, name, null, null,
                0, "l" + raw, name, name.toLowerCase(), null, "0"});
        rows.add(new Object[] {raw * 10 + 1, raw, raw, Phone.CONTENT_ITEM_TYPE, null, null, phone, "2", null,
                0, "l" + raw, name, name.toLowerCase(), null, "0"});
    }

    private class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            // Queries on any other URI get an empty cursor.
            if (uri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
                for (Object[] r : rows) {
                    // one raw contact's rows, as the contact editor asks for them
                    if (!"raw_contact_id=?".equals(selection) || String.valueOf(r[1]).equals(args[0])) c.addRow(java.util.Arrays.copyOf(r, COLUMNS.length));
                }
            }
            return c;
        }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) {
            // An assertion here fails the test if the screen writes anywhere but aggregation
            // exceptions.
            assertEquals(AggregationExceptions.CONTENT_URI, uri);
            joins.add(values);
            // Reports one row changed so the caller counts the join as done.
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri uri, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    private static List<?> groups(MergerContactActivity activity) throws Exception {
        // Reflection because groups is private; renaming the field makes this throw
        // NoSuchFieldException.
        Field f = MergerContactActivity.class.getDeclaredField("groups");
        f.setAccessible(true);
        return (List<?>) f.get(activity);
    }

    @Test
    public void sameNamedContactsAreFoundAndJoined() throws Exception {
        // Raw ids 1, 3 and 4 share a name and 2 is unique, so exactly one group of three is
        // expected.
        contact(1, "Li Lei", "13800000001");
        contact(2, "Han Meimei", "13800000002");
        contact(3, "Li Lei", "13800000003");
        contact(4, "Li Lei", "13800000004");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());

        final MergerContactActivity activity = Robolectric.buildActivity(MergerContactActivity.class).setup().get();
        // The lambda wraps the checked reflection exceptions because the condition cannot throw
        // them.
        waitFor(() -> {
            try { return groups(activity) != null; } catch (Exception e) { throw new RuntimeException(e); }
        });
        assertEquals(1, groups(activity).size());

        // Select all, save, then confirm the dialog; the wait below ends when the merged group has
        // left the list.
        activity.findViewById(R.id.merger_select_all_tv).performClick();
        activity.findViewById(R.id.menu_save).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        waitFor(() -> {
            try { return groups(activity).isEmpty(); } catch (Exception e) { throw new RuntimeException(e); }
        });

        // A group of three yields two joins: the header with each of its two duplicates.
        assertEquals(2, joins.size());
        List<Integer> joined = new ArrayList<Integer>();
        for (ContentValues v : joins) {
            assertEquals(AggregationExceptions.TYPE_KEEP_TOGETHER, (int) v.getAsInteger(AggregationExceptions.TYPE));
            assertEquals(joins.get(0).getAsInteger(AggregationExceptions.RAW_CONTACT_ID1),
                    v.getAsInteger(AggregationExceptions.RAW_CONTACT_ID1));
            joined.add(v.getAsInteger(AggregationExceptions.RAW_CONTACT_ID2));
        }
        // Adding the header's id gives the full set 1, 3, 4 whichever raw contact was chosen as
        // header.
        joined.add(joins.get(0).getAsInteger(AggregationExceptions.RAW_CONTACT_ID1));
        java.util.Collections.sort(joined);
        assertEquals("[1, 3, 4]", joined.toString());
        assertTrue(activity.selectedGroups.isEmpty());
    }

    @Test
    public void aGroupsEditOpensItsContact() throws Exception {
        contact(1, "Li Lei", "13800000001");
        contact(3, "Li Lei", "13800000003");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());
        final MergerContactActivity activity = Robolectric.buildActivity(MergerContactActivity.class).setup().get();
        waitFor(() -> {
            try { return groups(activity) != null; } catch (Exception e) { throw new RuntimeException(e); }
        });
        ListView list = activity.findViewById(R.id.merger_list);
        // The first group's edit button launches the editor for a result; its intent is replayed
        // into a real EditContactsActivity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_button).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditContactsActivity editor = Robolectric.buildActivity(EditContactsActivity.class, edit).setup().get();
        assertEquals("Li Lei", ((EditText) editor.findViewById(R.id.name_edit)).getText().toString());
        LinearLayout phones = editor.findViewById(R.id.phone_container);
        // One phone row shows the editor read only raw contact 1 through the raw_contact_id
        // selection; with raw 3 included there would be two.
        assertEquals(1, phones.getChildCount());
        assertEquals("13800000001", ((EditText) phones.getChildAt(0).findViewById(R.id.detail_data_edit)).getText().toString());
    }

    @Test
    public void mergedContactIsListedOnce() {
        contact(1, "Li Lei", "13800000001");
        contact(3, "Li Lei", "13800000003");
        // raw contact 3 joined to contact 1 by a merge
        for (Object[] r : rows) {
            // Points raw contact 3's rows at contact 1, as the provider would after a merge; r[1]
            // holds an Integer, so equals(3) matches.
            if (r[1].equals(3)) r[2] = 1;
        }
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());
        List<ContactsBean> list = new ContactsDBImpl().readContacts(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(1, list.size());
        // Both raw contacts' phones are gathered under the single listed contact.
        assertEquals(2, list.get(0).getPhonesList().size());
    }
}
