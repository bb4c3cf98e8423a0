/*
 * Binds rows for BatchActionActivity, each with name, checkbox, optional detail line, section
 * header and avatar, and shows the total count on one header row. Most state comes from the host:
 * indexMap labels sections by position, selectedPositions decides which boxes are checked, groupId
 * decides whether the detail line shows and effect loads avatars. updateData replaces the list,
 * rebuilds the index bar and indexer, notifies the view and recomputes the header row.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.contacts.BatchActionActivity;
import so.contacts.hub.widget.IndexBarContacts;

/**
 * List adapter for the batch-action contact list; also answers fast-scroll section queries through
 * the indexer that updateData builds.
 */
public class ContactsAdapter4 extends BaseAdapter implements SectionIndexer {
	
	/**
	 * Replaced by the host's selectedContacts; bindItem only checks it for null when choosing
	 * whether to bind the detail line and checkbox.
	 */
	public List<ContactsBean> contacts =new LinkedList<ContactsBean>();

	private List<ContactsBean> contactList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Maps a list position to the label of the section that starts there; a position with no entry
	 * gets no header.
	 */
	private Map<Integer,String> sectionLabels;
	/**
	 * Row that shows the total count; 0 until updateData sets it from
	 * ContactsAdapter2.findFirstSectionPosition.
	 */
	private int headerPosition;
	private IndexBarContacts indexBar;
	private ArraySectionIndexer indexer;
	public HashMap<String, Integer> sectionMap;

	/**
	 * Positions drawn as checked; contains compares boxed Integers by value.
	 */
	private List<Integer> checkedPositions =new ArrayList<Integer>();
	private ImageCache imageLoader;

	/**
	 * Copied from the host's groupId; 0 hides the detail line, any other value shows it.
	 */
	private long actionMode;
	
	public ContactsAdapter4(Context context, List<ContactsBean> contactList) {
		this.contactList = contactList;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Section labels, index bar, image loader, mode and checked positions come only from a
		// BatchActionActivity host; with any other context sectionLabels and indexBar stay null,
		// so updateData and bindSection need that host.
		if (this.context instanceof BatchActionActivity) {
			sectionLabels =((BatchActionActivity) this.context).indexMap;
			contacts =((BatchActionActivity) this.context).selectedContacts;
			indexBar = ((BatchActionActivity) this.context).indexBar;
			imageLoader = ((BatchActionActivity) this.context).effect;
			actionMode = ((BatchActionActivity) this.context).groupId;
			checkedPositions = (((BatchActionActivity) this.context).selectedPositions);
		}
		
	}

	/**
	 * A position out of range or a null entry returns early, leaving only what getView already
	 * reset on the recycled row.
	 */
	private void bindItem(int position, CommentCheckHolder holder) {
		ContactsBean contact;
		try {
			contact =contactList.get(position);
			
			if (null==contact) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		holder.nameView.setText(contact.getDisplay_name());
		bindSection(position, holder, contact);
		holder.moreButton.setVisibility(android.view.View.GONE);
		if (contacts !=null) {
			String mobile_number =contact.address;
			// An empty address, or one equal to the weibo_show_unkonw text, is shown as blank.
			if(TextUtils.isEmpty(mobile_number))mobile_number ="";
			if(context.getResources().getString(R.string.weibo_show_unkonw).equals(mobile_number)) mobile_number ="";
			if(actionMode==0){
				holder.timeView.setVisibility(android.view.View.GONE);
			}else{
				holder.timeView.setVisibility(android.view.View.VISIBLE);
				// Mobile number then address with a space, e.g. mobile "123" and a blank address
				// give "123 ".
				holder.timeView.setText(String.format("%s %s", contact.mobile_number, mobile_number));
			}
			
			holder.checkBox.setChecked(checkedPositions.contains(new Integer(position)));
		} else{
			holder.timeView.setVisibility(android.view.View.GONE);
		}

		// A first row without a raw contact id whose name equals the contacts_contacts text gets
		// the friend-update icon; other rows start from the default icon until the loader replaces
		// it.
		if (position ==0&&contact.getRaw_contact_id()==0&& context.getString(R.string.contacts_contacts).equals(contact.getDisplay_name())) {
			holder.avatar.setImageResource(R.drawable.icon_friend_update);
		} else {
			holder.avatar.setImageResource(R.drawable.default_profile_icon);
		}
		if (imageLoader !=null) {
			// Local contacts load their photo by raw contact id, others by profile image URL.
			if (contact.getRaw_contact_id()!=0) {
				imageLoader.loadImage(contact, holder.avatar);
			} else {
				imageLoader.loadImage(contact.getProfile_image_url(), holder.avatar);
			}
		}

	}

	/**
	 * Shows the header for a labelled row unless the label is the star_contacts text or the
	 * contact is pinned; the first SECTION_CONTACTS label is shown as str_topstar text. The
	 * divider is hidden when the next row starts a section, and on pinned rows.
	 */
	private void bindSection(int position, CommentCheckHolder commentCheckHolder, ContactsBean contact) {
		String label =sectionLabels.get(position);
		if (label !=null&&!label.equals(context.getString(R.string.star_contacts))&&!isPinnedBean(contact)) {
			// 控制控件是否显示on
			// section(字母)
			if (label.equals(Config.SECTION_CONTACTS[0])) {
			     commentCheckHolder.textView.setText(R.string.str_topstar);
			} else {
				commentCheckHolder.textView.setText(sectionLabels.get(position));
			}
			commentCheckHolder.container.setVisibility(View.VISIBLE);
			if (sectionLabels.get(position +1)!=null) {
				commentCheckHolder.divider.setVisibility(View.GONE);
			}
		} else {
			if (sectionLabels.get(position +1)!=null) {
				commentCheckHolder.divider.setVisibility(View.GONE);
				return;
			}

			if (isPinnedBean(contact)) {
				commentCheckHolder.divider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Pinned rows carry the friends_pinned text as their sort key.
	 */
	private boolean isPinnedBean(ContactsBean contact) {
		return context.getString(R.string.friends_pinned).equals(contact.getSortKey());
	}

	/**
	 * Only notifies the view, so rows rebind and checkboxes reflect the shared selectedPositions.
	 */
	public synchronized void refreshSelection() {
		notifyDataSetChanged();
	}

	/**
	 * The list is copied, so later changes to the caller's list do not reach the adapter until
	 * updateData runs again.
	 */
	public synchronized void updateData(List<ContactsBean> contactList, int[] sections, String[] symbols) {
		indexBar.setIndexes(symbols, sectionLabels);
		indexer =new ArraySectionIndexer(symbols, sections);
		this.contactList =new ArrayList<ContactsBean>();
		this.contactList.addAll(contactList);
		this.refreshSelection();
		// Runs after the notify; the row at the returned position shows the total count.
		headerPosition = ContactsAdapter2.findFirstSectionPosition(sectionLabels, this.context);
	}

	
	@Override
	public int getCount() {
		return contactList != null ? contactList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside the list.
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Before updateData has run, indexer is null and both lookups return 0.
		return indexer == null ? 0 : indexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer == null ? 0 : indexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return indexer == null ? new Object[0] : indexer.getSections();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentCheckHolder holder = null;
		if (convertView == null) {
			// Passing the parent with false gives the row its layout params without attaching it.
			convertView = inflater.inflate(R.layout.batch_list_item, parent, false);
			holder =new CommentCheckHolder(this, convertView);
			if (convertView != null) {
				convertView.setTag(holder);
			}
		} else {
			holder = (CommentCheckHolder) convertView.getTag();
			// A recycled view that carries no holder tag gets a new holder built around it.
			if (holder == null) {
				holder =new CommentCheckHolder(this, convertView);
				convertView.setTag(holder);
			}
		}
		// Header and divider are reset on every bind, since bindSection only changes them in some
		// cases.
		holder.container.setVisibility(View.GONE);
		holder.divider.setVisibility(View.VISIBLE);
		// Only the header row shows the count, e.g. 120 rows put "120" into friends_count; every
		// other row clears the text.
		if (headerPosition == position) {
			holder.countView.setText(context.getString(R.string.friends_count, String.valueOf(getCount())));
		} else {

			holder.countView.setText(null);
		}
		bindItem(position, holder);
		return convertView;
	}
	
	
}
