/*
 * Caches one birthday row's child views so BirthdayAdapter can refill a recycled row without
 * repeating the findViewById calls.
 */
package so.contacts.hub.ui.more;

import android.widget.ImageView;
import android.widget.TextView;

class BirthdayViewHolder {

	final BirthdayAdapter adapter;
	ImageView avatarView;
	TextView nameView;
	TextView ageView;
	ImageView reminderIconView;
	TextView festivalView;
	TextView lunarDateView;
	TextView dayOfMonthView;
	TextView subtitleView;

	BirthdayViewHolder(BirthdayAdapter adapter2) {
		this.adapter = adapter2;
	}
}
