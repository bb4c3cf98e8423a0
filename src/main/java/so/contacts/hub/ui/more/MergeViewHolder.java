/*
 * Holds the avatar, badge and name views of one row in AccountMergeActivity. The fields are filled
 * by the code that creates it.
 */
package so.contacts.hub.ui.more;

import android.widget.ImageView;
import android.widget.TextView;

class MergeViewHolder {

	final AccountMergeActivity activity;

	ImageView avatar;

	ImageView badge;

	TextView name;

	MergeViewHolder(AccountMergeActivity activity) {
		this.activity = activity;
	}

}
