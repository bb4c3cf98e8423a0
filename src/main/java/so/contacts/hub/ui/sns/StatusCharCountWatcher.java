/*
 * Updates the post screen's word counter on every text change with the number of display units
 * left out of 140.
 */
package so.contacts.hub.ui.sns;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvezo.core.util.StringHelper;

import so.contacts.hub.R;

class StatusCharCountWatcher implements TextWatcher {
	final PostStatusActivity activity;

	StatusCharCountWatcher(PostStatusActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, 120 units shows 20 and 141 shows -1. The length is computed again for the
		// color check.
		activity.wordCountView.setText((new StringBuilder()).append(140 - StringHelper.getDisplayLength(s.toString())).toString());
		// -65536 is 0xFFFF0000, opaque red, used only above 140.
		if(140 < StringHelper.getDisplayLength(s.toString()))
			activity.wordCountView.setTextColor(-65536);
		else
			activity.wordCountView.setTextColor(activity.getResources().getColor(R.color.word_count_normal));
	}
}
