/*
 * Holds a contact row's avatar and initial views, kept as the row's tag.
 */
package so.contacts.hub.ui.circle;

import android.widget.TextView;

import so.contacts.hub.widget.CornerImageView;

class ViewHolder {
	CornerImageView avatarView;
	TextView initialText;
}
