/*
 * Keeps the friend search box in step with the list. Non-empty text shows the clear button and
 * hides the index bar, and every edit re-filters either SNS users or contacts.
 */
package so.contacts.hub.ui.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher implements TextWatcher{
	
	final ConnectFriendsActivity activity;
	
	public SearchTextWatcher(ConnectFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		if(activity.searchInput.getText().length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.indexBar.setVisibility(View.GONE);
		}else{
			activity.clearButton.setVisibility(View.GONE);
			activity.indexBar.setVisibility(View.VISIBLE);
		}
		// targetContact takes precedence; when neither it nor snsUser is set, no filter runs.
		if(activity.targetContact != null){
			activity.filterSnsUsers();
		}else if(activity.snsUser != null){
			activity.filterContacts();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// This runs before the edit, so it reflects the old text; afterTextChanged sets the final
		// state.
		if (activity.searchInput.getText().length() > 0) {
	        activity.clearButton.setVisibility(View.VISIBLE);
	    } else {
	    	activity.clearButton.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
