/*
 * List adapter that shows each contact's name, the social network icons for the networks linked to
 * its phone numbers, and one highlighted row. For each row, getView hides all three icons and then
 * hashes every phone number with ContactsUtils.phoneCrc32. It looks each hash up in DataManager's
 * mobile relationship map and turns on the icon for each relationship's sns_type. The highlighted
 * row is held in checkedPosition and changed through setSelectedPosition.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.helper.ContactsUtils;

public class ContactsAdapter3 extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ContactsBean> contacts;
	private Context context;
    /**
     * -1 means no row is highlighted, since no row position equals it.
     */
    private int checkedPosition = -1;
    public static int selectedPosition = -1;

	public ContactsAdapter3(Context context, List<ContactsBean> contacts) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}
	public int getSelectedPosition() {
		return checkedPosition;
	}

	public ContactsBean getContact(int position) {
		return contacts.get(position);
	}

	/**
	 * Redraws the list so the old row loses the selected background and the new one gains it;
	 * passing -1 clears the highlight.
	 */
	public void setSelectedPosition(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (contacts != null && contacts.size() > 0) ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return (contacts != null && contacts.size() > 0) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder2 holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_list_item_2, null);
			holder = new ContactViewHolder2(this,convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder2) convertView.getTag();
		}
		ContactsBean contactsBean = contacts.get(position);
		if (contacts != null && contacts.size() > 0) {
			holder.nameText.setText(contacts.get(position).getDisplay_name());
			// The icons are reset first because the holder may belong to a recycled row that still
			// shows another contact's icons.
			holder.sinaIcon.setVisibility(View.GONE);
			holder.tencentIcon.setVisibility(View.GONE);
			holder.renrenIcon.setVisibility(View.GONE);
			Map<String, List<RelationshipBean>> relationshipMap = DataManager
					.getInstance(context).getMobileRelationshipMap();
			if (contactsBean.getPhonesList() != null
					&& contactsBean.getPhonesList().size() > 0) {
				for (ObjectItem obj : contactsBean.getPhonesList()) {
					String phone = obj.getData1().toString();
					if (!TextUtils.isEmpty(phone)) {
						// Relationships are keyed by this hash of the phone number, not by the
						// number itself.
						String key = ContactsUtils.phoneCrc32(phone);
						if (!TextUtils.isEmpty(key) && relationshipMap != null
								&& !relationshipMap.isEmpty()
								&& relationshipMap.containsKey(key)
								&& relationshipMap.get(key).size() > 0) {
							for (RelationshipBean bean : relationshipMap
									.get(key)) {
								// sns_type values 1, 2 and 3 turn on the first, second and third
								// icon, and other values show nothing. A contact with several
								// matching relationships can show several icons.
								if (bean.sns_type == 1) {
									holder.sinaIcon.setVisibility(View.VISIBLE);
								} else if (bean.sns_type == 2) {
									holder.tencentIcon.setVisibility(View.VISIBLE);
								} else if (bean.sns_type == 3) {
									holder.renrenIcon.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
		}
        // Both branches set a background so a recycled row never keeps the previous row's
        // highlight.
        if (checkedPosition == position) {
        	convertView.setBackgroundResource(R.drawable.list_background_bottom_selected);
        }else{
        	convertView.setBackgroundResource(R.drawable.list_background_bottom_normal);
        }
		return convertView;
	}

}
