/*
 * Grid adapter for the match screen that shows either local contacts or stored match results as
 * avatar-and-name rows. When the contacts list is non-null it takes precedence in both getCount
 * and getView, and results are used only when contacts is null. Rows are inflated once and
 * recycled through a MatchItemViewHolder kept as the view tag. Avatars load through the activity's
 * dbHelper, which MatchListScrollListener pauses during flings.
 */
package so.contacts.hub.ui.sns;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.MobileMatchResultInfo;

class MatchListAdapter extends BaseAdapter {
	final MatchSyncActivity activity;
	List<ContactsBean> contacts;
	private List<MobileMatchResultInfo> results;

	public MatchListAdapter(MatchSyncActivity activity, List _contacts) {
		super();

		this.activity = activity;
		contacts = _contacts;
	}

	/**
	 * Replaces the results without refreshing the view; updateResults also calls
	 * notifyDataSetChanged.
	 */
	public void setResults(List<MobileMatchResultInfo> _results) {
		results = _results;
	}

	public void updateResults(List<MobileMatchResultInfo> _results) {
		setResults(_results);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (contacts != null)
			return contacts.size();

		if (results != null)
			return results.size();

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View _convertView, ViewGroup parent) {
		View convertView = _convertView;
		MatchItemViewHolder holder;

		// A row is inflated only when no recycled view is passed in; otherwise the holder stored
		// as its tag is read back.
		if (null == convertView) {
			activity.getLayoutInflater();
			convertView = LayoutInflater.from(activity).inflate(R.layout.match_item, null);

			holder = new MatchItemViewHolder(this);

			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.match_checked);

			convertView.setTag(holder);
		} else {
			holder = (MatchItemViewHolder) convertView.getTag();
		}

		if (null != contacts) {
			ContactsBean contact = contacts.get(position);

			if (null != contact) {
				// The default avatar background is reset for every bound row before loadImage is
				// asked for this contact's picture.
				holder.avatar.setBackgroundResource(R.drawable.default_avatar);

				activity.dbHelper.loadImage(contact, holder.avatar);
				holder.name.setText(contact.getDisplay_name());
			}
		} else if (null != results) {
			MobileMatchResultInfo info = results.get(position);

			if (null != info) {
				holder.avatar.setBackgroundResource(R.drawable.default_avatar);

				activity.dbHelper.loadImage(info.avatar_url, holder.avatar);
				holder.name.setText(info.sns_name);
			}
		}

		return convertView;
	}
}
