/*
 * Moves the friends list when a letter on the index bar changes and shows that letter in the
 * centre label. While filtering, it looks the letter up by section index in the SNS adapter.
 * Otherwise it looks the letter up in the contact adapter's sectionMap.
 */
package so.contacts.hub.ui.person;

import android.widget.ListView;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.widget.IndexBarContacts;

class IndexChangeListener implements IndexBarContacts.OnIndexChangeListener {

	final ConnectFriendsActivity activity;
	
	IndexChangeListener(ConnectFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onChange(int index, String letter) {
	    if (activity.filtering) {
	        // Index 0 goes to the top; a section with no entries leaves both the list and the
	        // label unchanged.
	        if (index == 0) {
	            activity.listView.setSelection(0);
	        } else if (activity.snsAdapter.getSectionSize(index) != 0) {
	            // The row is the section's start plus one, so a section starting at 4 selects row
	            // 5.
	            int selection = activity.snsAdapter.getPositionForSection(index) + 1;
	            if (selection != ListView.INVALID_POSITION) {
	                activity.listView.setSelection(selection);
	            }
	            TextView centerLabel = (TextView) activity.findViewById(R.id.alert_key);
	            centerLabel.setText(letter);
	        }
	    }else if(activity.contactAdapter != null && activity.contactAdapter.sectionMap != null && activity.contactAdapter.sectionMap.get(letter) != null){
	        // The map gives the section's row within the adapter, shifted past the list headers:
	        // row 12 with one header selects 13.
	        int selection = activity.contactAdapter.sectionMap.get(letter) + activity.listView.getHeaderViewsCount();
	        // the first section label jumps to the very top of the list
	        if(letter.equals(activity.sectionLabels[0])) selection = 0; 
            if (selection != ListView.INVALID_POSITION) {
                activity.listView.setSelection(selection);
                TextView centerLabel = (TextView) activity.findViewById(R.id.alert_key);
                centerLabel.setText(letter);
            }
	    }
	}
	
}
