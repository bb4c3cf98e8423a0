/*
 * Holds one match row's avatar, name and check box, so MatchListAdapter can reuse inflated rows
 * through the view tag.
 */
package so.contacts.hub.ui.sns;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MatchItemViewHolder {
	final MatchListAdapter adapter;
	ImageView avatar;
	TextView name;
	CheckBox checkBox;

	MatchItemViewHolder(MatchListAdapter matchlistadapter) {
		super();
		
		this.adapter = matchlistadapter;
	}
}
