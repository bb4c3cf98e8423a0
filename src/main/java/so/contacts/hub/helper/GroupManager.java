/*
 * Reads and changes contact groups through the Android contacts provider. Groups are rows in
 * Groups; membership is a GroupMembership row in the Data table that joins a raw contact id to a
 * group row id. Lookups skip rows whose deleted column is nonzero. Titles pass through
 * localizeGroupTitle, which maps known system group names to string resources and blanks the My
 * Contacts group so callers drop it. Deleting a group removes its memberships first, then flags
 * the group row as deleted instead of removing it.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class GroupManager {

	private static GroupManager instance;

	private GroupManager() {
	}

	/**
	 * Created on first call; the instance has no fields, so every method works only from its
	 * arguments.
	 */
	public static GroupManager getInstance() {
		if (instance == null)
			instance = new GroupManager();
		return instance;
	}

	/**
	 * Builds an OK/Cancel dialog with an EditText placed in its expandable area and the message
	 * view hidden. CreateGroupClickListener receives the same dialog so it can dismiss it after
	 * reading the input.
	 */
	public static void showCreateGroupDialog(Activity activity) {
		CommonDialog iDialog = CommonDialogFactory.getOkCancelCommonDialog(activity);
		iDialog.setCanceledOnTouchOutside(true);
		FrameLayout frameLayout = iDialog.getExpandFrameLayout();
		View view = LayoutInflater.from(activity).inflate(R.layout.edit_text, null);
		EditText input = (EditText) view.findViewById(R.id.input);
		frameLayout.addView(view);
		frameLayout.setVisibility(View.VISIBLE);

		iDialog.setOkButtonClickListener(new CreateGroupClickListener(input, activity, iDialog));
		iDialog.setTitle("新建群组");
		iDialog.getMessageTextView().setVisibility(View.GONE);
		iDialog.show();

	}

	/**
	 * Inserts a group under a fixed local account name and type. The new id is the last path
	 * segment of the returned URI, e.g. groups/12 gives 12. A null URI or any exception during the
	 * insert yields -1, which CreateGroupClickListener treats as failure.
	 */
	public long createGroup(String name, Context context) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, name);
		values.put(Groups.ACCOUNT_NAME, "本机");
		values.put(Groups.ACCOUNT_TYPE, "sprd.com.android.account.phone");
		Uri uri = null;
		try {
			uri = context.getContentResolver().insert(Groups.CONTENT_URI,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取群组的id
		return (uri != null ? ContentUris.parseId(uri) : -1);
	}

	/**
	 * The id of the first live group with exactly this title, or -1 when there is none.
	 */
	public long getGroupId(String name, Context context) {
		long id = -1;
		// Sorting by _ID means that when several live groups share a title, the lowest id is
		// returned.
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID }, Groups.TITLE + "=? and deleted = 0 ",
				new String[] { name }, Groups._ID);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * Returns null when no live group has this id, when its stored title is empty, or when
	 * localizeGroupTitle blanks it.
	 */
	public String getGroupTitle(Context context, long groupId) {
		String title = null;
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
				null, "_id=? and deleted = 0 ",
				new String[] { groupId + "" }, null);

		if (cursor != null) {
			if (cursor.moveToNext()) {
				String tmpTitle = cursor.getString(cursor
						.getColumnIndex(Groups.TITLE));
				if (!TextUtils.isEmpty(tmpTitle))
					tmpTitle = localizeGroupTitle(context, tmpTitle);
				if (!TextUtils.isEmpty(tmpTitle))
					title = tmpTitle;
			}
			cursor.close();
		}
		return title;

	}

	/**
	 * Returns null only when the query gives no cursor; otherwise the list may be empty. Groups
	 * whose title is empty, or becomes empty after localizing, are left out.
	 */
	public List<GroupBean> getGroups(Context context) {
		List<GroupBean> list = null;
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
				null, " deleted = 0 ", null, null);

		if (cursor != null) {
			list = new ArrayList<GroupBean>();
			while (cursor.moveToNext()) {
				String title = cursor.getString(cursor
						.getColumnIndex(Groups.TITLE));
				if (!TextUtils.isEmpty(title))
					title = localizeGroupTitle(context, title);
				if (!TextUtils.isEmpty(title)) {
					// The id is read as an int here, while the other methods take group ids as
					// long.
					int id = cursor.getInt(cursor
							.getColumnIndex(Groups._ID));
					GroupBean bean = new GroupBean(title, id);
					list.add(bean);
				}
			}
			cursor.close();
		}
		return list;

	}
	
	private String localizeGroupTitle(Context context, String title){
		String ret = title;
		// The favourites check is a substring match, so any title containing either phrase is
		// renamed. The system group checks below need the whole title, ignoring case; e.g. System
		// Group: Friends matches, but My Friends does not.
		if(ret.contains("Starred in Android") || ret.contains("Favorite")){
			ret = context.getString(R.string.group_name_favourite);
		}else if("System Group: Friends".equalsIgnoreCase(ret)){
			ret = context.getString(R.string.group_name_friends);
		}else if("System Group: Family".equalsIgnoreCase(ret)){
			ret = context.getString(R.string.group_name_family);
		}else if("System Group: Coworkers".equalsIgnoreCase(ret)){
			ret = context.getString(R.string.group_name_coworkers);
		}else if("System Group: My Contacts".equalsIgnoreCase(ret) || "My Contacts".equalsIgnoreCase(ret)){
			//群组名称为空或者是系统默认群组时不做显示，
			ret = "";
		}
		return ret;		
	}

	/**
	 * Updates the title by id without checking the deleted flag; nothing is returned, so the
	 * caller cannot tell whether any row changed.
	 */
	public void renameGroup(Context context, long groupId, String groupName) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, groupName);
		context.getContentResolver().update(Groups.CONTENT_URI, values,
				"_id=?", new String[] { groupId + "" });
	}

	/**
	 * Builds one Data insert per contact and applies them all in a single batch; an empty list
	 * gives an empty batch. Batch failures are only logged, so the caller gets no signal either
	 * way. The group id arrives as a String and is stored as given.
	 */
	public void addContactsToGroup(Context context, String groupId,
			List<ContactsBean> list) {
		ContentValues values = new ContentValues();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ContactsBean contactsBean : list) {
			values.put(Data.RAW_CONTACT_ID, contactsBean.getRaw_contact_id());
			values.put(Data.MIMETYPE,
					GroupMembership.CONTENT_ITEM_TYPE);
			values.put(GroupMembership.GROUP_ROW_ID, groupId);
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValues(values).build());

		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes only the membership row that matches this raw contact, the membership mime type and
	 * this group; other data rows of the contact are untouched. Returns true when at least one row
	 * was removed.
	 */
	public boolean removeContactFromGroup(Context context,
			ContactsBean contactsBean, long groupId) {
		Uri dataUri = ContactsContract.Data.CONTENT_URI;
		String where = Data.RAW_CONTACT_ID + "=?" + " and " + Data.MIMETYPE
				+ "=?" + " and " + GroupMembership.GROUP_ROW_ID + "=?";
		String[] selectionArgs = { contactsBean.getRaw_contact_id() + "",
				GroupMembership.CONTENT_ITEM_TYPE, groupId + "" };
		int count = context.getContentResolver().delete(dataUri, where,
				selectionArgs);
		return (count != 0);
	}

	/**
	 * After this the group no longer appears in getGroups, getGroupId or getGroupTitle, because
	 * all three filter on deleted = 0.
	 */
	public void deleteGroup(Context context, long groupId) {

		// 先删除Data表中关于群组的数据
		String dataWhere = Data.MIMETYPE + "=?" + " and "
				+ GroupMembership.GROUP_ROW_ID + "=?";
		String[] dataSelectionArgs = {
				GroupMembership.CONTENT_ITEM_TYPE, groupId + "" };
		context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
				dataWhere, dataSelectionArgs);

		// 再将群组标记为已删除
		ContentValues values = new ContentValues();
		values.put(Groups.DELETED, 1);
		Uri groupUri = Uri.parse("content://com.android.contacts/groups/");
		// The id is concatenated into the selection rather than bound as an argument as in the
		// methods above.
		context.getContentResolver().update(groupUri, values,
				Groups._ID + "=" + groupId, null);
	}

	/**
	 * Works in two steps. First it collects the raw contact ids of this group's memberships. Then
	 * it keeps the matching beans from the full contact list, taken from DataManager or, when that
	 * is empty, read again through ContactsDBImpl. The result is never null; it is empty when the
	 * group has no members or the query fails.
	 */
	public List<ContactsBean> getGroupContacts(Context context,
			long groupId) {

		List<ContactsBean> resultList = null;
		Cursor cursor = null;
		// 获得群组中的联系人的raw_contact_id
		List<Integer> rawContactIdList = new ArrayList<Integer>();
		try {
			cursor = context.getContentResolver().query(Data.CONTENT_URI, null,
					Data.MIMETYPE + "=?" + " and " + GroupMembership.GROUP_ROW_ID + "=?",
					new String[] { GroupMembership.CONTENT_ITEM_TYPE, groupId + "" }, null);
			// A null cursor throws here; the catch below turns that into an empty result.
			while (cursor.moveToNext()) {
				rawContactIdList.add(cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		resultList = new ArrayList<ContactsBean>();
		
		if (rawContactIdList != null && !rawContactIdList.isEmpty()) {
			List<ContactsBean> contactsList = null;
			DataManager manager = DataManager.getInstance(context);
			contactsList = manager.getContactsAll();

			if (contactsList == null || contactsList.isEmpty()) {
				ContactsDBImpl contactsDBImpl = new ContactsDBImpl();
				contactsList = contactsDBImpl.readContacts(context);
			}
			if (contactsList != null && contactsList.size() > 0) {
				for (ContactsBean contactsBean : contactsList) {
					if (rawContactIdList.contains(contactsBean
							.getRaw_contact_id())) {
						resultList.add(contactsBean);
						// Removing a matched id stops later beans with the same raw contact id
						// from being added again. E.g. ids [5, 7] and beans with ids 5, 5, 7 yield
						// the first 5 and the 7.
						rawContactIdList.remove(Integer.valueOf(contactsBean.getRaw_contact_id()));
					}
				}
			}
		}
		return resultList;
	}
}
