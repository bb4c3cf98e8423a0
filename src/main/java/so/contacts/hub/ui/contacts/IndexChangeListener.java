/*
 * Exactly one of deleteList and picker is set, depending on which constructor ran, and onChange
 * branches on that. The delete list scans its cursor's index_letter column from row 0. The picker
 * takes the smallest key with that label from indexLabels. The found position is shifted by the
 * header rows before setSelection, and the overlay text is set even when no row matched.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.widget.IndexBarContacts;

/**
 * Moves a contact list to the first row of the letter chosen on the index bar and shows the
 * letter in the overlay. The delete list finds the row in its loaded cursor, the contact picker
 * in its position-to-label map.
 */
class IndexChangeListener implements IndexBarContacts.OnIndexChangeListener {

    final Activity activity;
    private ContactsDeleteListActivity deleteList;
    private ContactsSelectActivity picker;

    IndexChangeListener(ContactsDeleteListActivity activity) {
        this.activity = activity;
        this.deleteList = activity;
    }

    IndexChangeListener(ContactsSelectActivity activity) {
        this.activity = activity;
        this.picker = activity;
    }

    @Override
    public void onChange(int pos, String value) {
        int position = -1;
        ListView list = null;
        if (deleteList != null) {
            list = deleteList.contactsListView;
            position = firstRowOf(deleteList.cursor, value);
        } else if (picker != null) {
            list = picker.contactsList;
            position = firstPositionOf(picker.indexLabels, value);
        }
        // -1 means no row has that letter, so the list stays where it is.
        if (list != null && position != -1) {
            list.setSelection(position + list.getHeaderViewsCount());
        }
        ((TextView) activity.findViewById(R.id.dialog_text_view)).setText(value);
    }

    private static int firstRowOf(Cursor cursor, String letter) {
        if (cursor == null || cursor.isClosed()) {
            return -1;
        }
        int column = cursor.getColumnIndex(ContactsLoader.COLUMN_INDEX);
        // Rows are scanned in order, so with letters A, A, B and letter B the answer is row 2. A
        // missing column yields -1.
        for (int i = 0; column != -1 && i < cursor.getCount(); i++) {
            if (cursor.moveToPosition(i) && letter.equals(cursor.getString(column))) {
                return i;
            }
        }
        return -1;
    }

    private static int firstPositionOf(Map<Integer, String> labels, String letter) {
        int first = -1;
        for (Map.Entry<Integer, String> e : labels.entrySet()) {
            // Map order is not relied on; the smallest matching key wins, so {5: B, 2: B} gives 2.
            if (letter.equals(e.getValue()) && (first == -1 || e.getKey() < first)) {
                first = e.getKey();
            }
        }
        return first;
    }
}
