/*
 * Plain view holder for a ContactSearchAdapter row, holding a corner image, name and count text
 * views, and a reference back to the adapter.
 */
package so.contacts.hub.adapter;

import android.widget.TextView;

import so.contacts.hub.widget.CornerImageView;

class CornerImageHolder {
	final ContactSearchAdapter owner;

	CornerImageHolder(ContactSearchAdapter owner) {
		this.owner = owner;
	}

	CornerImageView cornerImage;
	TextView nameText;
	TextView countText;
}
