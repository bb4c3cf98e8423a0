/*
 * List adapter over activity.groups, which it reads on every call instead of copying, so replacing
 * that list and calling notifyDataSetChanged is enough to redraw. Rows are recycled, and each
 * row's icon cycles through groupIcons by position.
 */
package so.contacts.hub.ui.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.GroupBean;

/**
 * Rows of the group list: an icon taken in turn from the activity's five group icons and the
 * group name. Reads the activity's current list, so notifyDataSetChanged shows a new one.
 */
class GroupListAdapter extends BaseAdapter {

	final GroupListActivity activity;

	GroupListAdapter(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return activity.groups == null ? 0 : activity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The group id doubles as the row id, so item click listeners receive the group id as
		// their id argument.
		return activity.groups.get(position).getGroup_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.inflater.inflate(R.layout.hub_group_list_item, parent, false);
		}
		// The icon index wraps with position % length: with five icons, position 7 takes index 2.
		GroupBean group = activity.groups.get(position);
		((ImageView) view.findViewById(R.id.group_item_icon))
				.setImageResource(activity.groupIcons[position % activity.groupIcons.length]);
		((TextView) view.findViewById(R.id.group_item_name)).setText(group.getGroup_name());
		return view;
	}
}
