/*
 * Keeps the strip of selected contacts scrolled so the newest entry is reachable, but only while
 * the activity's itemClicked flag is set.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.obvezo.core.MDroidCore;

class ContactsSelectItemSelectedListener implements OnItemSelectedListener {
    final ContactsSelectActivity activity;

    ContactsSelectItemSelectedListener(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (activity.itemClicked) {
            int size = activity.selectedContacts.size() + 1;
            
            // scroll so the last item stays visible once the row is wider than the screen
            if ((activity.itemWidth + activity.itemSpacing) * size + activity.itemSpacing > MDroidCore.screenWidth) {
    			// count is how many items fit across the screen; e.g. item width 100, spacing 10,
    			// screen 480 and 4 selected give size 5, 110*5+10 = 560 > 480, count = 470/110 =
    			// 4, so position 1 is selected.
    			int count = (MDroidCore.screenWidth - activity.itemSpacing) / (activity.itemWidth + activity.itemSpacing);
    			arg2 = size - count;
    			activity.galleryView.setSelection(arg2);
			} else {
				// While every item fits, the strip is reset to its first item.
				activity.galleryView.setSelection(0);
			}
            
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
