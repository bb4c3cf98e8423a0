/*
 * Adapter for choosing contacts. Each row shows one of three things: an add tile, the contact's
 * photo, or the uppercased initial of the contact's pinyin name. Inflated rows are reused through
 * a ViewHolder kept as the row's tag.
 */
package so.contacts.hub.ui.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.CornerImageView;

class ContactsSelectAdapter extends BaseAdapter{
	final ContactsSelectActivity activity;
	private LayoutInflater inflater;
	private Context context;
	private List<ContactsBean> contacts;
	
	public ContactsSelectAdapter(ContactsSelectActivity activity, Context context, List contacts) {
		this.activity = activity;
		this.context = context;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns the uppercased first letter of the last space-separated word, e.g. "zhang san" gives
	 * "S"; null or empty input gives null.
	 */
	private String getInitial(String name) {
		if (name == null || name.length() <= 0)
			return null;
		
		String[] names = name.split(" ");
		if (names == null || names.length < 1 || names[names.length - 1] == null || names[names.length - 1].length() <= 0)
			return null;
		
		return names[names.length - 1].substring(0, 1).toUpperCase();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contacts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; a recycled row already
		// carries its ViewHolder as its tag.
		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = inflater.inflate(R.layout.item_contact_select, null);
			holder.avatarView = (CornerImageView) arg1.findViewById(R.id.avatar_image_view);
            holder.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.initialText = (TextView) arg1.findViewById(R.id.initial_text);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder)arg1.getTag();
		}
		
		ContactsBean bean = (ContactsBean) getItem(arg0);
		// A bean with no id and raw contact id 0 is treated as the add entry and shows the add
		// drawable.
		if(bean.get_id() == null && bean.getRaw_contact_id() == 0){
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.initialText.setVisibility(View.GONE);
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.add_add_add));
		} else if (bean.getRaw_contact_id() != 0) {
			int contactID = bean.getRaw_contact_id();
			
			// Tags the avatar view with the raw contact id whose photo it is showing.
			holder.avatarView.setTag(contactID);
			
			Bitmap bitmap = ContactsUtils.loadContactPhoto(context, contactID + "");
            // When there is no usable photo (null or already recycled), the avatar is hidden and
            // the name initial is shown in its place.
            if(bitmap != null && !bitmap.isRecycled()){
            	holder.avatarView.setVisibility(View.VISIBLE);
            	holder.initialText.setVisibility(View.GONE);
                holder.avatarView.setImageBitmap(bitmap);
            }else{
                holder.avatarView.setVisibility(View.GONE);
                holder.initialText.setVisibility(View.VISIBLE);
                holder.initialText.setText(getInitial(bean.getName_pinyin()));
            }
		} else {
			// Any other bean, one with an id but raw contact id 0, gets the launcher icon.
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
		}
		
		return arg1;
	}
	
}
