/*
 * Reads contacts on a new thread into a MatrixCursor laid out as COLUMNS: phone contacts in
 * sort-key order, then SIM rows if asked. buildIndex walks that cursor into one INDEX_COLUMNS row
 * per run of equal letters, and both cursors go to the listener through a Handler on the main
 * looper. Each load() uses a fresh thread and fresh cursors.
 */
package so.contacts.hub.ui.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Loads the contacts of the phone (and, when asked, of the SIM card) off the main thread into one
 * cursor, with a second cursor that indexes it by letter, and hands both to a CursorLoadListener
 * on the main thread.
 */
class ContactsLoader {

    static final String COLUMN_ID = "_id";
    static final String COLUMN_NAME = "display_name";
    static final String COLUMN_SORT_KEY = "sort_key";
    static final String COLUMN_PHOTO_ID = "photo_id";
    static final String COLUMN_LOOKUP = "lookup";
    static final String COLUMN_NUMBER = "number";
    /** 1 for a row read from the SIM card, 0 for a contact of the phone. */
    static final String COLUMN_IS_SIM = "is_sim";
    /** Index letter of the row: A to Z, or # for anything else. */
    static final String COLUMN_INDEX = "index_letter";

    /**
     * Column order of every row added by readLocalContacts and readSimContacts; the Object arrays
     * there must follow it position by position.
     */
    static final String[] COLUMNS = { COLUMN_ID, COLUMN_NAME, COLUMN_SORT_KEY, COLUMN_PHOTO_ID,
            COLUMN_LOOKUP, COLUMN_NUMBER, COLUMN_IS_SIM, COLUMN_INDEX };

    static final String INDEX_COLUMN_TITLE = "title";
    static final String INDEX_COLUMN_POSITION = "position";
    static final String INDEX_COLUMN_COUNT = "count";

    static final String[] INDEX_COLUMNS = { INDEX_COLUMN_TITLE, INDEX_COLUMN_POSITION,
            INDEX_COLUMN_COUNT };

    static final Uri SIM_URI = Uri.parse("content://icc/adn");

    private static final String[] CONTACTS_PROJECTION = { ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_PRIMARY,
            ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.LOOKUP_KEY };

    private final ContentResolver resolver;
    private final CursorLoadListener listener;
    private final boolean includeSim;
    /**
     * Bound to the main looper, so the listener runs on the main thread whichever thread created
     * the loader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ContactsLoader(ContentResolver resolver, CursorLoadListener listener, boolean includeSim) {
        this.resolver = resolver;
        this.listener = listener;
        this.includeSim = includeSim;
    }

    /**
     * For the contact picker: phone contacts only, the contact cursor handed to
     * ContactsSelectActivity.onCursorLoaded.
     */
    ContactsLoader(Context context, final ContactsSelectActivity activity) {
        // Only the contact cursor reaches the activity; the index cursor and the three counts are
        // dropped.
        this(context.getContentResolver(), new CursorLoadListener() {
            @Override
            public void onCursorLoaded(Cursor c, Cursor fastScrollingIndexCursor, int totalRecords,
                    int totalLocalRecords, int totalSimRecords) {
                activity.onCursorLoaded(c);
            }
        }, false);
    }

    /**
     * Starts loading; the listener is called once the rows are read.
     */
    void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MatrixCursor rows = new MatrixCursor(COLUMNS);
                final int localCount = readLocalContacts(rows);
                final int simCount = includeSim ? readSimContacts(rows) : 0;
                final MatrixCursor index = buildIndex(rows);
                // The cursors are handed over only through the main handler, so onCursorLoaded
                // runs later on the main thread, never on this worker.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCursorLoaded(rows, index, rows.getCount(), localCount, simCount);
                    }
                });
            }
        }).start();
    }

    private int readLocalContacts(MatrixCursor rows) {
        int count = 0;
        // Sorting by SORT_KEY_PRIMARY gives the list its alphabetic order, which buildIndex relies
        // on to group equal letters into runs.
        Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, CONTACTS_PROJECTION, null,
                null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
        if (c == null) {
            return 0;
        }
        try {
            while (c.moveToNext()) {
                String sortKey = c.getString(2);
                // Phone rows get no number and is_sim 0; the index letter comes from the sort key,
                // or from the display name when the sort key is empty.
                rows.addRow(new Object[] { c.getLong(0), c.getString(1), sortKey, c.getLong(3),
                        c.getString(4), null, 0, indexLetter(sortKey, c.getString(1)) });
                count++;
            }
        } finally {
            c.close();
        }
        return count;
    }

    private int readSimContacts(MatrixCursor rows) {
        int count = 0;
        Cursor c = null;
        try {
            c = resolver.query(SIM_URI, null, null, null, null);
        } catch (RuntimeException e) {
            // No SIM card provider on this device: the list holds phone contacts only.
            e.printStackTrace();
        }
        if (c == null) {
            return 0;
        }
        try {
            // Columns are looked up by name. A missing one (index -1) is read as null, or, for the
            // id, as the running count.
            int idColumn = c.getColumnIndex("_id");
            int nameColumn = c.getColumnIndex("name");
            int numberColumn = c.getColumnIndex("number");
            while (c.moveToNext()) {
                String name = nameColumn >= 0 ? c.getString(nameColumn) : null;
                String number = numberColumn >= 0 ? c.getString(numberColumn) : null;
                // Without an _id column the row gets its SIM position as its id: the first SIM row
                // has id 0, the next 1, and so on.
                long id = idColumn >= 0 ? c.getLong(idColumn) : count;
                // The shown name falls back to the number when the SIM name is empty. The raw name
                // goes into the sort key column, which DeleteContactsTask later reads as the SIM
                // tag.
                rows.addRow(new Object[] { id, TextUtils.isEmpty(name) ? number : name, name, 0L, null,
                        number, 1, indexLetter(name, number) });
                count++;
            }
        } finally {
            c.close();
        }
        return count;
    }

    /**
     * One row per index letter, in list order, with the position of its first row and its count.
     */
    private static MatrixCursor buildIndex(MatrixCursor rows) {
        MatrixCursor index = new MatrixCursor(INDEX_COLUMNS);
        int letterColumn = rows.getColumnIndex(COLUMN_INDEX);
        String current = null;
        int start = 0;
        int position = 0;
        // Rewinds to before the first row so the loop starts at row 0.
        rows.moveToPosition(-1);
        while (rows.moveToNext()) {
            String letter = rows.getString(letterColumn);
            // A new letter closes the previous run. For example, letters A, A, B give (A, 0, 2)
            // here, then (B, 2, 1) after the loop.
            if (!letter.equals(current)) {
                if (current != null) {
                    index.addRow(new Object[] { current, start, position - start });
                }
                current = letter;
                start = position;
            }
            position++;
        }
        // Only the last run is written here; with no rows current stays null and the index is
        // empty.
        if (current != null) {
            index.addRow(new Object[] { current, start, position - start });
        }
        rows.moveToPosition(-1);
        return index;
    }

    /**
     * Only plain A to Z letters pass: "bob" gives B, "3M" gives #, and an empty key with an empty
     * fallback gives #.
     */
    static String indexLetter(String sortKey, String fallback) {
        String key = !TextUtils.isEmpty(sortKey) ? sortKey : fallback;
        if (!TextUtils.isEmpty(key)) {
            char first = Character.toUpperCase(key.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
