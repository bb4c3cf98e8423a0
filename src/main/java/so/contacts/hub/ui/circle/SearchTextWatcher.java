/*
 * Links the contact search box to ContactsSelectActivity. Each edit refilters the list by the
 * lowercased text, and the clear button shows only while the box holds text.
 */
package so.contacts.hub.ui.circle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher implements TextWatcher {
	final ContactsSelectActivity activity;
	
	public SearchTextWatcher(ContactsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		if(activity.searchInput.getText().length() > 0){
			activity.clearSearch.setVisibility(View.VISIBLE);
		}else{
			activity.clearSearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		// Before a change the field still holds its old text; afterTextChanged sets the visibility
		// that matches the new text.
		if(activity.searchInput.getText().length() > 0){
			activity.clearSearch.setVisibility(View.VISIBLE);
		}else{
			activity.clearSearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Passes the whole current text, lowercased, not just the span that changed.
		activity.filterByKeyword(arg0.toString().toLowerCase());
	}
	
}
