/*
 * Serves the birthday screen's contact data from a fake provider registered under the
 * ContactsContract authority, with dates derived from the current day so the test holds on any
 * day. Rows carry raw id, mimetype, data1 (name or date), data2 (event type) and display name.
 * There are two birthdays, one today and one in ten days, plus an anniversary today that must be
 * left out; expected texts are computed from the same calendars.
 */
package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.ui.more.BirthdayActivity;

/**
 * Birthdays: the screen lists the contacts' birthdays (Event rows of type birthday) soonest
 * first; a birthday today shows the age reached and the "today" header, a later one the days to
 * wait and the age it brings.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayListTest {

    /**
     * Fixed column order; query copies each row by index.
     */
    private static final String[] COLUMNS = {"raw_contact_id", "mimetype", "data1", "data2", "display_name"};

    private static class FakeContacts extends ContentProvider {
        /**
         * The test fills this before registering the provider; it is read on every query.
         */
        final MatrixCursor rows = new MatrixCursor(COLUMNS);
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A new cursor per query gives each caller its own position; projection and selection
            // are ignored, so filtering by mimetype and event type is left to the screen.
            MatrixCursor c = new MatrixCursor(COLUMNS);
            // Queries on any other URI get an empty cursor.
            if (uri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
                for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
                    c.addRow(new Object[] {rows.getInt(0), rows.getString(1), rows.getString(2), rows.getString(3),
                            rows.getString(4)});
                }
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes throw, so any write attempt fails the test.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri uri, String s, String[] a) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void birthdaysAreListedSoonestFirst() {
        // The pattern gives month and day with a leading dash, so a four-digit year in front makes
        // a full year-month-day date.
        SimpleDateFormat day = new SimpleDateFormat("-MM-dd", Locale.US);
        Calendar today = Calendar.getInstance();
        Calendar inTenDays = Calendar.getInstance();
        inTenDays.add(Calendar.DAY_OF_MONTH, 10);
        FakeContacts provider = new FakeContacts();
        String birthday = String.valueOf(Event.TYPE_BIRTHDAY);
        // Only contact 1 has a name row; contacts 2 and 3 rely on the display_name column.
        provider.rows.addRow(new Object[] {1, StructuredName.CONTENT_ITEM_TYPE, "Li Lei", null, "Li Lei"});
        provider.rows.addRow(new Object[] {1, Event.CONTENT_ITEM_TYPE, "2000" + day.format(inTenDays.getTime()),
                birthday, "Li Lei"});
        provider.rows.addRow(new Object[] {2, Event.CONTENT_ITEM_TYPE, "1988" + day.format(today.getTime()),
                birthday, "Han Meimei"});
        // an anniversary is no birthday
        provider.rows.addRow(new Object[] {3, Event.CONTENT_ITEM_TYPE, "1996" + day.format(today.getTime()),
                String.valueOf(Event.TYPE_ANNIVERSARY), "Wang Wu"});
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
        // Clears the DataManager singleton so the screen reads this provider and not data cached
        // by another test.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);

        BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two rows, because the anniversary is not listed.
        assertEquals(2, list.getAdapter().getCount());

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Han Meimei", text(first, R.id.tv_name));
        // Age reached today is the current year minus the birth year 1988.
        int age = today.get(Calendar.YEAR) - 1988;
        assertEquals(activity.getString(R.string.birthday_today_age_tv, age), text(first, R.id.tv_age));
        assertEquals(activity.getString(R.string.birthday_label_today), text(first, R.id.tv_festival));

        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Li Lei", text(second, R.id.tv_name));
        assertEquals(activity.getString(R.string.birthday_days_untill_tv, 10), text(second, R.id.tv_age));
        // The age to come uses the year ten days ahead, so it stays right when those ten days
        // cross into a new year.
        int nextAge = inTenDays.get(Calendar.YEAR) - 2000;
        assertEquals(activity.getString(R.string.birthday_next_age_tv, nextAge), text(second, R.id.tv_subtitle));
        assertEquals(activity.getString(R.string.birthday_label_this_month), text(second, R.id.tv_festival));
    }
}
