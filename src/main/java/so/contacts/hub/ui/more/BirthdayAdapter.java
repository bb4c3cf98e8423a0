/*
 * Builds the rows of the birthday list held by BirthdayActivity. Each row converts the stored
 * birthday to millis once through BirthdayHelper, and derives from that one value the group
 * header, weekday, day of month, countdown and age. Group headers depend on the activity's
 * rowCounts map, whose value per label is compared with the row position, so that map must be
 * built from the same list order. Rows are recycled through a BirthdayViewHolder kept as the view
 * tag.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.BirthdayBean;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.BirthdayHelper;

class BirthdayAdapter extends BaseAdapter {
	
	final BirthdayActivity birthdayActivity;

	BirthdayAdapter(BirthdayActivity activity) {
		this.birthdayActivity = activity;
	}

	@Override
	public int getCount() {
		// The count reads the activity's list directly, so any change to that list must be
		// followed by notifyDataSetChanged.
		return birthdayActivity.birthdays.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BirthdayViewHolder holder;
		// Child views are looked up only when a row is first inflated; inflating with attachToRoot
		// false leaves attaching the row to the ListView.
		if (convertView == null) {
			convertView = birthdayActivity.inflater.inflate(R.layout.birthday_list_item, parent,
					false);
			holder = new BirthdayViewHolder(this);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ageView = (TextView) convertView.findViewById(R.id.tv_age);
			holder.reminderIconView = (ImageView) convertView
					.findViewById(R.id.iv_reminder_icon);
			holder.festivalView = (TextView) convertView.findViewById(R.id.tv_festival);
			holder.lunarDateView = (TextView) convertView.findViewById(R.id.tv_lunar_date);
			holder.dayOfMonthView = (TextView) convertView.findViewById(R.id.tv_day_of_month);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (BirthdayViewHolder) convertView.getTag();
		}

		BirthdayBean birthday = birthdayActivity.birthdays.get(position);
		if (birthday != null) {
			holder.nameView.setText(birthday.getContact_name());

			long timeInMillis = BirthdayHelper.getInstance()
					.parseBirthdayToMillis(birthday.getBirthday());
			// 分组标题，只在该组第一项显示
			String festivalName = BirthdayHelper.getInstance().getBirthdayLabel(birthdayActivity,
					timeInMillis);
			// The header shows only on the row whose position equals the value stored for its
			// label; for example, if the label maps to 3, row 3 shows the header and the other
			// rows of that group hide it.
			if (birthdayActivity.rowCounts.containsKey(festivalName)
					&& birthdayActivity.rowCounts.get(festivalName) == position) {
				holder.festivalView.setVisibility(View.VISIBLE);
				holder.festivalView.setText(festivalName);
			} else {
				holder.festivalView.setVisibility(View.GONE);
			}
			// 设置下次生日的星期
			String nextBirthdayWeekName = BirthdayHelper.getInstance().getWeekdayName(
					timeInMillis);
			holder.lunarDateView.setText(nextBirthdayWeekName);
			// 是否本星期有生日
			if (BirthdayHelper.getInstance().isWithinNextWeek(timeInMillis)) {
				holder.lunarDateView.setBackgroundResource(R.drawable.birthday_lunar_date_bg_red);
			} else {
				holder.lunarDateView.setBackgroundResource(R.drawable.birthday_lunar_date_bg_blue);
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeInMillis);
			holder.dayOfMonthView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

			// 距离下次生日的天数
			int age = BirthdayHelper.getInstance().getAge(timeInMillis);
			int daysUntilBirthday = BirthdayHelper.getInstance().getDaysUntilBirthday(timeInMillis);
			// Zero days means the birthday is today, so the age line uses the today text and the
			// reminder icon shows; otherwise the countdown and next age show. Both branches set
			// every view, so a recycled row keeps no earlier state.
			if (daysUntilBirthday == 0) {
				holder.ageView.setText(birthdayActivity.getString(R.string.birthday_today_age_tv,
						age));
				holder.subtitleView.setText("");
				holder.reminderIconView.setVisibility(View.VISIBLE);
			} else {
				holder.ageView.setText(birthdayActivity.getString(
						R.string.birthday_days_untill_tv, daysUntilBirthday));
				holder.subtitleView.setText(birthdayActivity.getString(
						R.string.birthday_next_age_tv, age));
				holder.reminderIconView.setVisibility(View.GONE);
			}

			// The launcher icon is set before loading, so a recycled row does not keep the
			// previous contact's avatar while the cache works.
			holder.avatarView.setImageResource(R.drawable.ic_launcher);
			ContactsBean contacts = null;
			if (birthdayActivity.imageCache != null) {
				contacts = birthday.getContactsBean();
				if (contacts != null) {
					// A nonzero raw contact id loads the local photo under the key contactId plus
					// the id; otherwise the contact's profile image URL is loaded.
					if (contacts.getRaw_contact_id() != 0) {
						birthdayActivity.imageCache.loadImage("contactId" + contacts.getRaw_contact_id(), holder.avatarView);
					} else {
						birthdayActivity.imageCache.loadImage(
								contacts.getProfile_image_url(),
								holder.avatarView);
					}
				}
			}


		}
		return convertView;
	}
}
