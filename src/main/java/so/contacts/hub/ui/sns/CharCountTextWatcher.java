/*
 * Keeps the forward screen's counter button showing how many of 140 display units are left as the
 * user types, and turns it red once the text runs over.
 */
package so.contacts.hub.ui.sns;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvezo.core.util.StringHelper;

import so.contacts.hub.R;

class CharCountTextWatcher implements TextWatcher {
	final WeiboForwardActivity activity;

    CharCountTextWatcher(WeiboForwardActivity activity) {
    	super();

    	this.activity = activity;
    }

	@Override
    public void afterTextChanged(Editable editable)
    {}

	@Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {}

	@Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Remaining is 140 minus the helper's display length, so 150 units shows -10. The length
        // is computed again for the color check below.
        activity.clearButton.setText((new StringBuilder()).append(140 - StringHelper.getDisplayLength(charsequence.toString())).toString());
        // -65536 is 0xFFFF0000, opaque red. A length of exactly 140 still gets the normal color.
        if(140 < StringHelper.getDisplayLength(charsequence.toString()))
            activity.clearButton.setTextColor(-65536);
        else
        	activity.clearButton.setTextColor(activity.getResources().getColor(R.color.word_count_normal));
    }
}
