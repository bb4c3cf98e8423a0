/*
 * Holds the views of one row from a layout with a checkbox, photo, name, time, text, count,
 * divider, container and more button, looked up once by id so a recycled row can be rebound
 * without repeated findViewById calls.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.contacts.hub.R;

class CommentCheckHolder{
	final ContactsAdapter4 adapter;
	CheckBox checkBox;
	ImageView avatar;
	TextView nameView;
	TextView timeView;
	TextView textView;
	TextView countView;
	View divider;
	LinearLayout container;
	ImageView moreButton;

	CommentCheckHolder(ContactsAdapter4 adapter,View view) {
		this.adapter = adapter;
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		avatar = (ImageView) view.findViewById(R.id.contacts_photo);
		nameView = (TextView) view.findViewById(R.id.friendName);
		// timeView is bound to R.id.friend_number and textView to R.id.sort_key, so the field
		// names do not match the ids they read.
		timeView = (TextView) view.findViewById(R.id.friend_number);
		textView = (TextView) view.findViewById(R.id.sort_key);
		container = (LinearLayout)view.findViewById(R.id.container);
		countView = (TextView) view.findViewById(R.id.count);
		divider = view.findViewById(R.id.divider);
		moreButton = (ImageView) view.findViewById(R.id.more);
		
	}
}
