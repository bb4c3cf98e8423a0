/*
 * Binds a mixed list of RelationshipBean and Recommend objects to one reused row layout, choosing
 * the bean type by instanceof and the row look by its viewType. Each row can show a section title
 * above it, so the list needs no separate header views. Taps call RelationshipManager to add or
 * remove a link for the activity's contact and phone keys. The adapter itself never changes items,
 * so the new state appears after the activity reloads on the broadcast.
 */
package so.contacts.hub.ui.person;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.Recommend;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.RelationshipManager;

/**
 * Rows of AddSnsActivity: the contact's linked accounts (RelationshipBean, viewType 1, or one
 * viewType 0 placeholder when there are none), then the recommended accounts (Recommend, viewType
 * 2). The first row of each part (isTop) carries the part's title. A linked row unlinks the
 * account when tapped, a recommended row links it; both then send "force_refresh_relationship",
 * which makes the activity reload.
 */
class RecommendAdapter extends BaseAdapter {

	private final Context context;
	final AddSnsActivity activity;
	/**
	 * Owned by the activity; getCount treats null as an empty list.
	 */
	private final List<Object> items;
	private final LayoutInflater inflater;

	RecommendAdapter(Context context, AddSnsActivity activity, List<Object> items) {
		this.context = context;
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType must return a value in 0..2, matching the three viewType values the rows
		// use, for the framework's view recycling.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is not a Recommend is cast to RelationshipBean, so the list may hold only
		// these two types.
		Object item = items.get(position);
		if (item instanceof Recommend) {
			return ((Recommend) item).viewType;
		}
		return ((RelationshipBean) item).viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// All three view types share one layout, so a recycled row from another type is usable.
		// For that reason every branch below resets visibility, text and click listener.
		if (view == null) {
			view = inflater.inflate(R.layout.addsns_list_item, parent, false);
		}
		TextView titleView = (TextView) view.findViewById(R.id.addsns_section_title);
		View rowView = view.findViewById(R.id.addsns_row);
		ImageView avatarView = (ImageView) view.findViewById(R.id.snsHeadImage);
		ImageView iconView = (ImageView) view.findViewById(R.id.snsIcon);
		TextView nameView = (TextView) view.findViewById(R.id.snsName);
		TextView remarkView = (TextView) view.findViewById(R.id.mobileNo);
		TextView actionView = (TextView) view.findViewById(R.id.snsRemove);

		Object item = items.get(position);
		if (item instanceof Recommend) {
			final Recommend recommend = (Recommend) item;
			showTitle(titleView, recommend.isTop, R.string.person_recommend_title);
			rowView.setVisibility(View.VISIBLE);
			bindAccount(avatarView, iconView, recommend.avatar_url, recommend.sns_id);
			nameView.setText(recommend.sns_name);
			// An empty remark hides its line, but the text is still set so a recycled row never
			// shows an old remark.
			remarkView.setVisibility(TextUtils.isEmpty(recommend.remark) ? View.GONE : View.VISIBLE);
			remarkView.setText(recommend.remark);
			actionView.setText(R.string.relationship_connect_with);
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					link(recommend);
				}
			});
		} else {
			final RelationshipBean relationship = (RelationshipBean) item;
			// The placeholder always shows the relationships title, because it is the only row of
			// that part.
			showTitle(titleView, relationship.isTop || relationship.viewType == 0,
					R.string.person_relationships_title);
			if (relationship.viewType == 0) {
				// The placeholder row only says that nothing is linked yet.
				rowView.setVisibility(View.VISIBLE);
				avatarView.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				nameView.setText(R.string.so_contacts_hub_person_relationships_hint2);
				remarkView.setVisibility(View.GONE);
				// Clearing the action text and click listener stops a recycled row from keeping
				// the unlink action of a linked account.
				actionView.setText(null);
				rowView.setOnClickListener(null);
			} else {
				rowView.setVisibility(View.VISIBLE);
				bindAccount(avatarView, iconView, relationship.sns_avatar_url, relationship.sns_type);
				nameView.setText(relationship.sns_name);
				remarkView.setVisibility(View.GONE);
				actionView.setText(R.string.remove_relationship);
				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						unlink(relationship);
					}
				});
			}
		}
		return view;
	}

	/**
	 * The text is set even when the title is hidden, so the view never keeps another part's title.
	 */
	private void showTitle(TextView titleView, boolean show, int textId) {
		titleView.setVisibility(show ? View.VISIBLE : View.GONE);
		titleView.setText(textId);
	}

	/**
	 * Shows the default avatar first, then asks the activity's loadingView to load the URL over
	 * it; without a URL or a loader the default stays. snsType 1, 2 and 3 pick the network icon.
	 * Any other value hides the icon with INVISIBLE, which keeps its space so names stay aligned.
	 */
	private void bindAccount(ImageView avatarView, ImageView iconView, String avatarUrl, int snsType) {
		avatarView.setVisibility(View.VISIBLE);
		avatarView.setImageResource(R.drawable.ic_avatar_default);
		if (!TextUtils.isEmpty(avatarUrl) && activity.loadingView != null) {
			activity.loadingView.loadImage(avatarUrl, avatarView);
		}
		iconView.setVisibility(View.VISIBLE);
		switch (snsType) {
		case 1:
			iconView.setImageResource(R.drawable.icon_sina_26);
			break;
		case 2:
			iconView.setImageResource(R.drawable.icon_tencent_26);
			break;
		case 3:
			iconView.setImageResource(R.drawable.icon_renren_26);
			break;
		default:
			iconView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Converts the recommendation to a RelationshipBean. An empty bean or a missing contact makes
	 * the tap do nothing, with no message.
	 */
	private void link(Recommend recommend) {
		RelationshipBean relationship = new RelationshipBean(recommend);
		if (relationship.isEmpty() || activity.contact == null) {
			return;
		}
		// A relationship is stored per phone key, so a contact without numbers cannot be linked.
		if (activity.phoneKeys == null || activity.phoneKeys.size() <= 0) {
			Toast.makeText(context, R.string.without_phone_not_allow_add_releationship,
					Toast.LENGTH_LONG).show();
			return;
		}
		new RelationshipManager(context).addRelationship(context, activity.contact, relationship,
				activity.phoneKeys);
		// The new account's avatar goes with the broadcast, so the contact card can take it as the
		// contact's picture.
		Intent intent = new Intent("force_refresh_relationship");
		intent.putExtra("profile_image_url", relationship.sns_avatar_url);
		context.sendBroadcast(intent);
	}

	/**
	 * Removes the link for the contact's phone keys. The broadcast carries no avatar, so the card
	 * keeps its current picture.
	 */
	private void unlink(RelationshipBean relationship) {
		new RelationshipManager(context).removeRelationship(context, activity.contact, relationship,
				activity.phoneKeys);
		context.sendBroadcast(new Intent("force_refresh_relationship"));
	}
}
