/*
 * Backs the circle room's member grid in RoomFileActivity, with one cell per CircleMember plus a
 * trailing add cell while fewer than 40 members are listed. getView binds each cell and attaches
 * MemberClickListener, MemberLongClickListener or AddMemberClickListener, which call back into
 * openMemberCard, removeMember or the activity's invite flow. The member list and the host
 * activity's editing flag, circleInfo and image queue are shared with those listeners and with
 * DeleteMemberCallBack, which removes a member from this same list after the server confirms. The
 * context given to the constructor must be a RoomFileActivity, because it is cast to one.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import com.obvezo.core.cache.BitmapCache;
import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.http.bean.DeleteCircleMemberRequestData;
import so.contacts.hub.ui.circle.RoomFileActivity;
import so.contacts.hub.ui.person.PersonCardActivity;

public class CircleMemberAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * May be null, and getCount then reports only the add cell; DeleteMemberCallBack removes
	 * entries from this list in place.
	 */
	List<CircleInfo.CircleMember> members;
	public ImageCache imageLoader;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the cell currently
	 * being bound.
	 */
	ViewHolder holder;

	/**
	 * Host screen whose editing, isOwner, mode, circleInfo and imageViews fields drive how cells
	 * are bound and how clicks behave.
	 */
	RoomFileActivity activity;

	ContactsApp app;

	/**
	 * The context must be a RoomFileActivity and its application a ContactsApp, or the casts throw
	 * ClassCastException; imageLoader may still be null, which getView checks.
	 */
	public CircleMemberAdapter(Context context, List<CircleInfo.CircleMember> members) {
		inflater = LayoutInflater.from(context);
		this.members = members;
		activity = (RoomFileActivity) context;
		app = (ContactsApp) context.getApplicationContext();
		imageLoader = activity.imageLoader;
	}

	/**
	 * Picks what PersonCardActivity receives: a self contact for the signed-in user, a bean
	 * carrying only the raw contact id for a member matched to a local contact, or else the member
	 * itself tagged with the room id.
	 */
	protected void openMemberCard(CircleMember member) {
		Intent intent = new Intent(activity, PersonCardActivity.class);
		if (member.op_u_id != null && member.op_u_id.equals(Config.getUser().op_uid)) {
			intent.putExtra(ConstantsParameter.CONTACTS, ContactsUtils.buildSelfContact(activity));
		} else if (member.raw_contacts_id != 0) {
			ContactsBean bean = new ContactsDBImpl();
			bean.setRaw_contact_id(member.raw_contacts_id);
			intent.putExtra(ConstantsParameter.CONTACTS, bean);
		} else {
			// The room's long id is stored as text, so 12 becomes "12".
			member.room_local_id = activity.circleInfo.room_local_id + "";
			intent.putExtra(ConstantsParameter.CIRCLE_MEMBER, member);
		}
		activity.startActivity(intent);
	}

	/**
	 * Asks the server to drop the member, identified by its mobile summaries; the local list
	 * changes only in DeleteMemberCallBack after a successful reply.
	 */
	protected void removeMember(CircleMember member) {
		long room_local_id = activity.circleInfo.room_local_id;
		// A room whose local id is 0 sends no request.
		if (room_local_id != 0) {
			DeleteCircleMemberRequestData request = new DeleteCircleMemberRequestData(room_local_id, member.mobile_summarys);
			Config.asynPost(activity, null, request.getData(), new DeleteMemberCallBack(this, request, member));
		}
	}

	@Override
	public int getCount() {
		// Adds the add cell only below 40 members: 5 members give 6, 39 give 40, 40 give 40, and a
		// null list gives 1.
		return members != null ? members.size() < 40 ? members.size() + 1 : members.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.circle_member_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.imf);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.close_btn);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last position is the add cell only when one exists; with exactly 40 members the last
		// position is an ordinary member.
		if (position == getCount() - 1 && (members == null || members.size() < 40)) {
			holder.iconView.setImageResource(R.drawable.add_member);
			holder.iconView.setOnClickListener(new AddMemberClickListener(this));
			holder.avatarView.setVisibility(View.GONE);
			holder.nameView.setText("");
		} else {

			// members is non-null here, because a null list makes the single position the add
			// cell.
			final CircleMember m = members.get(position);

			// Reset to the default icon and an empty name first, since the cell may be recycled.
			holder.iconView.setImageResource(R.drawable.default_profile_icon);
			holder.nameView.setText("");

			holder.iconView.setOnClickListener(new MemberClickListener(this, m));
			holder.iconView.setOnLongClickListener(new MemberLongClickListener(this));
			holder.avatarView.setVisibility(activity.editing ? View.VISIBLE : View.GONE);
			// The signed-in user's cell gets the self label, no close button and the self avatar,
			// then returns early; its raw_contacts_id is cleared before that.
			if (Config.getUser().op_uid.equals(m.op_u_id)) {
				m.raw_contacts_id = 0;
				// label for the current user
				holder.nameView.setText(activity.getString(R.string.myself));
				holder.avatarView.setVisibility(View.GONE);
				ContactsBean contact = ContactsUtils.buildSelfContact(activity);
				if (imageLoader != null) {
					// A self contact with a raw contact id loads the local photo; otherwise the
					// account avatar URL is loaded, or the default icon is kept when that URL is
					// empty.
					if (contact.getRaw_contact_id() != 0) {
						imageLoader.loadImage(contact, holder.iconView);
					} else {
						if (TextUtils.isEmpty(Config.getUser().avatar))
							holder.iconView.setImageResource(R.drawable.default_profile_icon);
						else
							imageLoader.loadImage(Config.getUser().avatar, holder.iconView);
					}
				}
				return convertView;
			}

			List<String> mobile_summarys = m.mobile_summarys;

			// Members are matched to local contacts by their first mobile summary; each entry maps
			// a summary to an inner map from contact id to display name.
			Map<String, Map<Integer, String>> cMap = DataManager.getInstance(app).getContactsMap();
			// Without the map or the summaries, the cell keeps the default icon and empty name set
			// above.
			if (cMap == null || mobile_summarys == null)
				return convertView;
			Map<Integer, String> map = cMap.get(mobile_summarys.get(0));
			if (map != null) {
				// Only the first entry of the inner map is used.
				Integer key = map.keySet().iterator().next();
				String displayName = map.values().iterator().next();
				// Only ids above 0 count as a match; otherwise raw_contacts_id is reset to 0 and
				// the name stays empty.
				if (!TextUtils.isEmpty(key + "") && key > 0) {
					int contactId = key;
					holder.iconView.setTag(contactId);
					m.raw_contacts_id = key;
					m.number = ContactsUtils.maskPhoneNumber(m.mobiles.get(0));
					// 负责头像
					SoftReference<Bitmap> reference = BitmapCache.getInstance().get(contactId);
					Bitmap bitmap = null;
					if (reference != null) {
						bitmap = reference.get();
						if (bitmap == null) {
							BitmapCache.getInstance().remove(contactId);
						}
					}
					if (bitmap != null) {
						holder.iconView.setImageBitmap(bitmap);
					} else {
						// On a miss the icon view is queued on the activity and downloaded at once
						// unless the activity's mode is 2.
						activity.imageViews.add(holder.iconView);
						if (activity.mode != 2)
							activity.downloadPic(holder.iconView);
					}

					// The name starts as the masked first mobile, is replaced by the ObjectItem
					// data1 stored under the formatted display name, and falls back to the str_who
					// text when neither gave a value.
					String markName = null;
					if(m.mobiles!=null && m.mobiles.size()>0){
						markName = ContactsUtils.maskPhoneNumber(m.mobiles.get(0));
					}
					
					Map<String, ObjectItem> objectItmes = app.getObjectItems();
					if (objectItmes != null) {
						ObjectItem objItem = objectItmes.get(ContactsUtils.formatPhoneNumber(displayName));
						if (objItem != null) {
							markName = objItem.getData1();
						}
					}
					if (Config.getUser().op_uid.equals(m.op_u_id)) {
						markName = activity.getString(R.string.myself);
						holder.avatarView.setVisibility(View.GONE);
					}
					markName = markName == null ? activity.getString(R.string.str_who) : markName;

					holder.nameView.setText(markName);
				} else {
					m.raw_contacts_id = 0;
				}
			} else {
				// Members with no local match show their masked first mobile, or str_who when they
				// have no mobile, beside the default icon.
				if(m.mobiles!=null && m.mobiles.size()>0){
					String displayName = ContactsUtils.maskPhoneNumber(m.mobiles.get(0));
					holder.nameView.setText(displayName);
				}else{
					holder.nameView.setText(activity.getString(R.string.str_who));
				}
			}
		}
		return convertView;
	}
}
