package so.contacts.hub.ui.contacts;

import android.database.Cursor;

/**
 * Receives the cursors built by ContactsLoader, on the main thread.
 */
interface CursorLoadListener {

    /**
     * @param c the contact rows, local contacts first and SIM contacts after them (columns in
     *            ContactsLoader.COLUMNS)
     * @param fastScrollingIndexCursor one row per index letter with the list position of its first
     *            contact (columns in ContactsLoader.INDEX_COLUMNS)
     * @param totalRecords rows in c
     * @param totalLocalRecords rows of local contacts in c
     * @param totalSimRecords rows of SIM contacts in c
     */
    void onCursorLoaded(Cursor c, Cursor fastScrollingIndexCursor, int totalRecords,
            int totalLocalRecords, int totalSimRecords);
}
