/*
 * Back button handler for AccountMergeActivity. It only closes the activity.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class MergeBackClickListener implements View.OnClickListener {
	
	final AccountMergeActivity activity;
	
	MergeBackClickListener(final AccountMergeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
