/*
 * Supplies the rows of the unbind dialog, one per RelationshipBean, each with an avatar, a service
 * icon and a name. Every getView call inflates a new row, so convertView is never reused and no
 * state carries over between rows.
 */
package so.contacts.hub.ui.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;

class SnsRelationshipAdapter extends BaseAdapter {

	private List<RelationshipBean> relationships;
	private LayoutInflater inflater;
	final ContactsSNSConnectActivity connectActivity;

	public SnsRelationshipAdapter(ContactsSNSConnectActivity connectActivity, List relationships) {
		this.connectActivity = connectActivity;
		this.relationships = relationships;
		this.inflater = LayoutInflater.from(connectActivity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return relationships.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean; the click listener reads the bean from
		// its own copy of the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelationshipBean item = relationships.get(position);
		View view = inflater.inflate(R.layout.contact_unbind_list_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView txtView = (TextView) view.findViewById(R.id.name);
		ImageView snsType = (ImageView) view.findViewById(R.id.sns_icon);

		// 设置图片
		Config.Instance().getImageLoader().displayWithDefaults(item.sns_avatar_url, imageView,
				connectActivity.getResources().getDrawable(R.drawable.im_contact_head_48),
				connectActivity.getResources().getDrawable(R.drawable.im_contact_head_48));
		// sns_type values 1, 2 and 3 each pick their own share icon drawable; any other value sets
		// no icon and leaves the layout's default image in the new row.
		if (item.sns_type == 1) {
			snsType.setImageResource(R.drawable.ic_contacts_share_qq);
		} else if (item.sns_type == 2) {
			snsType.setImageResource(R.drawable.ic_contacts_share_weibo);
		} else if (item.sns_type == 3) {
			snsType.setImageResource(R.drawable.ic_contacts_share_renren);
		}

		// 设置名字
		txtView.setText(item.sns_name);
		return view;
	}
}
