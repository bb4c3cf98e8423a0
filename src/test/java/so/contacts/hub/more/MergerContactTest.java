package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.contacts.hub.TestApp.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import so.contacts.hub.ui.more.MergerContactActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Duplicate merging: the merge screen finds contacts of the same name in the contacts provider,
 * and merging the selected groups joins each duplicate's raw contact to its header's raw contact
 * (aggregation exception "keep together"); merged groups leave the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MergerContactTest {

    private static final String[] COLUMNS = {"_id", "raw_contact_id", "contact_id", "mimetype", "account_type",
            "account_name", "data1", "data2", "data3", "starred", "lookup", "display_name", "sort_key",
            "custom_ringtone", "is_super_primary"};

    private final List<Object[]> rows = new ArrayList<Object[]>();
    private final List<ContentValues> joins = new ArrayList<ContentValues>();

    private void contact(int raw, String name, String phone) {
        rows.add(new Object[] {raw * 10, raw, raw, StructuredName.CONTENT_ITEM_TYPE, null, null, name, null, null,
                0, "l" + raw, name, name.toLowerCase(), null, "0"});
        rows.add(new Object[] {raw * 10 + 1, raw, raw, Phone.CONTENT_ITEM_TYPE, null, null, phone, "2", null,
                0, "l" + raw, name, name.toLowerCase(), null, "0"});
    }

    private class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            if (uri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
                for (Object[] r : rows) c.addRow(r);
            }
            return c;
        }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) {
            assertEquals(AggregationExceptions.CONTENT_URI, uri);
            joins.add(values);
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri uri, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    private static List<?> groups(MergerContactActivity activity) throws Exception {
        Field f = MergerContactActivity.class.getDeclaredField("groups");
        f.setAccessible(true);
        return (List<?>) f.get(activity);
    }

    @Test
    public void sameNamedContactsAreFoundAndJoined() throws Exception {
        contact(1, "Li Lei", "13800000001");
        contact(2, "Han Meimei", "13800000002");
        contact(3, "Li Lei", "13800000003");
        contact(4, "Li Lei", "13800000004");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());

        final MergerContactActivity activity = Robolectric.buildActivity(MergerContactActivity.class).setup().get();
        waitFor(() -> {
            try { return groups(activity) != null; } catch (Exception e) { throw new RuntimeException(e); }
        });
        assertEquals(1, groups(activity).size());

        activity.findViewById(R.id.merger_select_all_tv).performClick();
        activity.findViewById(R.id.menu_save).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        waitFor(() -> {
            try { return groups(activity).isEmpty(); } catch (Exception e) { throw new RuntimeException(e); }
        });

        assertEquals(2, joins.size());
        List<Integer> joined = new ArrayList<Integer>();
        for (ContentValues v : joins) {
            assertEquals(AggregationExceptions.TYPE_KEEP_TOGETHER, (int) v.getAsInteger(AggregationExceptions.TYPE));
            assertEquals(joins.get(0).getAsInteger(AggregationExceptions.RAW_CONTACT_ID1),
                    v.getAsInteger(AggregationExceptions.RAW_CONTACT_ID1));
            joined.add(v.getAsInteger(AggregationExceptions.RAW_CONTACT_ID2));
        }
        joined.add(joins.get(0).getAsInteger(AggregationExceptions.RAW_CONTACT_ID1));
        java.util.Collections.sort(joined);
        assertEquals("[1, 3, 4]", joined.toString());
        assertTrue(activity.selectedGroups.isEmpty());
    }
}
