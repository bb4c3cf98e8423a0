/*
 * Builds the friend update list grouped by contact, one row per key in groupKeys. Each row shows
 * the contact from its group's first update, plus one freshly inflated child view per update. A
 * child's notify_body is parsed from contact_obj with Gson on first use and cached on the info.
 * Unfinished updates get a MarkDoneClickListener that reports them through helper, and the
 * activity supplies the inflater and the loadingAnimation image loader.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.RecommendNotifyBody;

class FriendUpdateAdapter extends BaseAdapter {

	/**
	 * Group keys in display order, so position i shows groupKeys.get(i). The adapter holds the
	 * caller's own list, so the caller must call notifyDataSetChanged after changing it.
	 */
	private List<Integer> groupKeys;
	/**
	 * Updates per group key. A key with no entry, or an empty list, skips all binding for that
	 * row.
	 */
	private HashMap<Integer, ArrayList<UserUpdateNotifyInfo>> groupedUpdates;

	/**
	 * Inflates the child views and serves as the helper's context, while activity supplies
	 * resources and the image loader.
	 */
	FriendUpdateActivity context;
	final FriendUpdateActivity activity;
	/**
	 * Shared by every MarkDoneClickListener this adapter creates.
	 */
	UserUpdateNotifyHandler helper;

	public FriendUpdateAdapter(FriendUpdateActivity a, FriendUpdateActivity c,
			List<Integer> list,
			HashMap<Integer, ArrayList<UserUpdateNotifyInfo>> hashMap) {
		activity = a;
		context = c;
		helper = new UserUpdateNotifyHandler(c);
		groupKeys = list;
		groupedUpdates = hashMap;
	}

	@Override
	public int getCount() {
		return groupKeys.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the group key, not the group's update list.
		return groupKeys.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. A reused row clears its avatar, name and listener when the new
		// group's first update has no contact.
		ViewHolder holder;

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.friend_update_item, null);

			holder = new ViewHolder();
			holder.contactLayout = (LinearLayout) convertView
					.findViewById(R.id.friend_update_contact_card);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.friend_update_avatar);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.friend_update_contact_name);
			holder.itemsLayout = (LinearLayout) convertView
					.findViewById(R.id.friend_update_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int key = groupKeys.get(position);
		ArrayList<UserUpdateNotifyInfo> infos = groupedUpdates.get(key);

		if (infos != null && infos.size() > 0) {
			ContactsBean contact = infos.get(0).contact;
			if (contact != null) {
				activity.loadingAnimation.loadImage(contact, holder.avatar);
				holder.nameText.setText(contact.getDisplay_name());
				// The listener gets the whole group list, so the person card receives all of this
				// contact's updates.
				holder.contactLayout
						.setOnClickListener(new ContactCardClickListener(this,
								contact, infos));
			} else {
				holder.avatar.setImageDrawable(null);
				holder.nameText.setText("");
				holder.contactLayout.setOnClickListener(null);
			}

			// Old children are removed first; otherwise a recycled row would keep the previous
			// group's items under the new ones.
			holder.itemsLayout.removeAllViews();
			for (UserUpdateNotifyInfo info : infos) {
				View view = createItemView(info);
				holder.itemsLayout.addView(view);
			}
		}

		return convertView;
	}

	/**
	 * Inflates one update line. A null info gives a GONE view, so it takes no space. Only types 4
	 * and 5 fill the avatar, name, text and icon, but any update with a contact gets the done or
	 * undone button state.
	 */
	private View createItemView(UserUpdateNotifyInfo info) {
		View convertView = context.getLayoutInflater().inflate(
				R.layout.friend_update_item_layout, null);

		if (info != null) {
			convertView.setVisibility(View.VISIBLE);

			LinearLayout itemLayout = (LinearLayout) convertView
					.findViewById(R.id.friend_update_item_layout);
			ImageView snsIcon = (ImageView) convertView
					.findViewById(R.id.friend_update_sns_icon);
			ImageView avatar = (ImageView) convertView
					.findViewById(R.id.friend_update_sns_avatar);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.friend_update_sns_name);
			TextView infoText = (TextView) convertView
					.findViewById(R.id.friend_update_sns_info);
			ImageView button = (ImageView) convertView
					.findViewById(R.id.friend_update_done_button);
			TextView buttonText = (TextView) convertView
					.findViewById(R.id.friend_update_done_text);

			// This background lasts only when info.contact is null, because both is_do branches
			// below set their own.
			if (info.is_push == 0)
				itemLayout.setBackgroundResource(R.drawable.friend_update_item_center_first);
			else
				itemLayout.setBackgroundResource(R.drawable.friend_update_item_center_undo);

			if (info.contact != null) {
				// A new Gson is created per call, but it parses only when notify_body is still
				// null.
				Gson gson = new Gson();
				switch (info.type) {
				case 4: {
					ChangeSnsAuthNotifyBody body;
					if (info.notify_body != null) {
						// The cast requires that a cached body was parsed for this same type; a
						// body of another class would throw ClassCastException.
						body = (ChangeSnsAuthNotifyBody) info.notify_body;
					} else {
						body = gson.fromJson(info.contact_obj,
								ChangeSnsAuthNotifyBody.class);
						// Caching the body lets later rebinds skip parsing. A null parse result
						// leaves notify_body null, so the next bind parses again.
						info.notify_body = body;
					}
					if (body != null) {
						activity.loadingAnimation.loadImage(body.avatar, avatar);
						nameText.setText(body.sns_name);
						infoText.setText(R.string.enable_remind_update_info);
						// sns_id 1, 2 and 3 (Sina, Tencent, Renren) pick the weibo, qq and renren
						// icons. Other values leave the layout's default icon.
						switch (body.sns_id) {
						case 1:
							snsIcon.setImageDrawable(activity.getResources()
									.getDrawable(
											R.drawable.contact_icon_weibo));
							break;
						case 2:
							snsIcon.setImageDrawable(activity.getResources()
									.getDrawable(
											R.drawable.contact_icon_qq));
							break;
						case 3:
							snsIcon.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.contact_icon_renren));
							break;
						default:
							break;
						}
					}
				}
					break;

				case 5: {
					RecommendNotifyBody body;
					if (info.notify_body != null) {
						body = (RecommendNotifyBody) info.notify_body;
					} else {
						body = gson.fromJson(info.contact_obj,
								RecommendNotifyBody.class);
						info.notify_body = body;
					}
					if (body != null) {
						// Type 5 shows the body's own remark text and avatar_url, while type 4
						// shows a fixed string and the avatar field.
						activity.loadingAnimation.loadImage(body.avatar_url, avatar);
						nameText.setText(body.sns_name);
						infoText.setText(body.remark);
						switch (body.sns_id) {
						case 1:
							snsIcon.setImageDrawable(activity.getResources()
									.getDrawable(
											R.drawable.contact_icon_weibo));
							break;
						case 2:
							snsIcon.setImageDrawable(activity.getResources()
									.getDrawable(
											R.drawable.contact_icon_qq));
							break;
						case 3:
							snsIcon.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.contact_icon_renren));
							break;
						default:
							break;
						}
					}
				}
					break;

				default:
					break;
				}
				// is_do 1 draws the done look: no button, grey text, cleared background and no
				// listener. MarkDoneClickListener.onClick applies the same look after a tap, so
				// the two must stay in step.
				if (info.is_do == 1) {
					button.setVisibility(View.GONE);
					buttonText.setText(R.string.friend_update_done_ok);
					buttonText.setTextColor(activity.getResources().getColor(
							R.color.hint));
					itemLayout.setBackgroundResource(0);
				} else {
					button.setVisibility(View.VISIBLE);
					button.setImageResource(R.drawable.mark_read_btn);
					buttonText.setText(R.string.friend_update_done);
					buttonText.setTextColor(activity.getResources().getColor(
							R.color.hint_orange));
					itemLayout.setBackgroundResource(R.drawable.friend_update_item_center_undo);
					// MarkDoneClickListener sets this back to false after the first tap.
					itemLayout.setClickable(true);

					itemLayout.setOnClickListener(new MarkDoneClickListener(
							this, info, button, buttonText, itemLayout));
				}
			}
		} else {
			convertView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
