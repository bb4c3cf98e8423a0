/*
 * Loads a contact from the contacts provider into a ContactsInfo, writes one back, and supplies
 * the contact editor with image intents and row labels. Loading puts data row ids, flags and tags
 * into ContactsInfo items. Saving reads those same ids, flags and insert, update and delete marks
 * to decide, item by item, whether to insert a row, update it by _id or delete it. So a
 * ContactsInfo is expected to come from a loader, or to be new with id "0". Saving queues most
 * writes in one ContentProviderOperation batch, but inserts the raw contact and a new name row
 * directly first. The SIM helpers list the named raw contacts of one SIM account, sorted with a
 * shared comparator.
 */
package so.contacts.hub.ui.person;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsInfo;
import so.contacts.hub.businessbean.ContactsItem;
import so.contacts.hub.businessbean.SimContact;

public class ContactEditHelper {
	/**
	 * One comparator instance, reused by both SIM list loaders to sort their SimContact lists in
	 * place.
	 */
	private static PinyinComparator2 comparator = new PinyinComparator2();


	/**
	 * Asks for a GET_CONTENT pick of any image type, with extras that request a square 1:1 crop
	 * scaled to 180 by 180 pixels and returned in the reply data. The from_where extra tags the
	 * request with this app's package name. The extras are printed to standard output before the
	 * intent is returned.
	 */
	public static Intent createPickImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		intent.putExtra("from_where", "so.contacts.hub");
		System.out.println(intent.getExtras().toString());
		return intent;
	}

	/**
	 * Sends an existing image uri to the platform crop action, with the same square 180 by 180
	 * crop extras as createPickImageIntent, so the cropped bitmap comes back in the result data.
	 */
	public static Intent createCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Asks a camera app to capture a photo and write it to the given file through EXTRA_OUTPUT.
	 * The picture lands in that file rather than in the result data.
	 */
	public static Intent createCaptureIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}
	
	
	/**
	 * Returns the label for a new row of kind label_id: the first candidate label not yet used by
	 * a sibling row of that kind, or the last candidate when all are used. Each child is an editor
	 * row, a LinearLayout holding its label Button section_tag, and an unknown label_id leaves the
	 * candidate array null and throws.
	 */
	public static String getNextUnusedLabel(String label_id,
			LinearLayout parent) {

		String next = null;
		List<String> used = new ArrayList<String>();
		// Collects the label text of each child whose button content description equals label_id,
		// so rows of other kinds in the same parent do not count as used. A label shown on two
		// rows is added twice, which does not change the membership checks below.
		for (int i = 0; i < parent.getChildCount(); i++) {
			LinearLayout child = (LinearLayout) parent.getChildAt(i);
			Button button = (Button) child.findViewById(R.id.section_tag);
			if (button.getContentDescription().equals(label_id)) {
				used.add(button.getText().toString());
			}
		}

		// Phone, website and address take their candidates from string array resources, and the
		// other kinds use fixed literal lists. The order of each list is the order in which labels
		// are offered.
		String[] phone_arrays = null;
		if ("phone".equals(label_id)) {
			phone_arrays = parent.getContext().getResources()
					.getStringArray(R.array.phone_type_select_cn);
		} else if (label_id.equals("email")) {
			phone_arrays = new String[] {"电子邮件"};
		} else if (label_id.equals("website")) {
			phone_arrays = parent.getContext().getResources()
					.getStringArray(R.array.website_type2_select_cn);
		} else if (label_id.equals("internet")) {
			phone_arrays = new String[] {"QQ", "MSN", "Yahoo", "旺旺",
					"新浪微博", "开心", "人人", "Gtalk", "Skype", "AIM", "ICQ", "Jabber"};
		} else if (label_id.equals("address")) {
			phone_arrays = parent.getContext().getResources()
					.getStringArray(R.array.address_type_select_cn);
		} else if (label_id.equals("nickname")) {
			phone_arrays = new String[] {"昵称"};
		} else if (label_id.equals("birthday")) {
			phone_arrays = new String[] {"生日"};
		} else if (label_id.equals("jiguan")) {
			phone_arrays = new String[] {"籍贯"};
		} else if (label_id.equals("jinianri")) {
			phone_arrays = new String[] {"纪念日"};
		} else if (label_id.equals("organization")) {
			phone_arrays = new String[] {"公司", "学校", "其它"};
		} else if (label_id.equals("description")) {
			phone_arrays = new String[] {"备注"};
		} else if (label_id.equals("about_contact")) {
			phone_arrays = new String[] {"相关联系人"};
		} else if (label_id.equals("group")) {
			phone_arrays = new String[] {"分组"};
		} else if (label_id.equals("ring")) {
			phone_arrays = new String[] {"铃声"};
		}

		// Phone rows prefer the second candidate. With no phone rows yet, used is empty, i is 0,
		// the first entry is free and so is the second, so next becomes the second entry. If only
		// the first entry is used, the loop moves to i = 1 and returns that same second entry.
		if ("phone".equals(label_id)) {
			for (int i = 0; i < phone_arrays.length; i++) {
				if (!used.contains(phone_arrays[i])) {
					next = phone_arrays[i];
					if (i == 0 && !used.contains(phone_arrays[i + 1])) {
						next = phone_arrays[i + 1];
					}
					break;
				}

				// Reached only when every candidate before it was already used, so a fully used
				// list returns its last entry again rather than null.
				if (i == phone_arrays.length - 1) {
					next = phone_arrays[i];
				}
			}
		} else {
			// Other kinds take the first candidate not yet used. For organization, with one
			// company row present, the second literal of that list is returned.
			for (int i = 0; i < phone_arrays.length; i++) {
				if (!used.contains(phone_arrays[i])) {
					next = phone_arrays[i];
					break;
				}

				if (i == phone_arrays.length - 1) {
					next = phone_arrays[i];
				}
			}
		}

		return next;
	}

	/**
	 * Writes contactsInfo to the provider and returns the raw contact id as a string. For a new
	 * contact, the raw contact and name are inserted at once, and the photo, ringtone, groups and
	 * birthday are queued. For an edit, only items marked insert, update or delete produce work.
	 * Phones, emails, websites, addresses, organizations and notes follow the same per item rules
	 * in both modes, and everything queued is applied in one batch at the end.
	 */
	public static String saveContact(ContactsInfo contactsInfo, Context context,
			Handler mSaveHandler) {
		long now = System.currentTimeMillis() ;
		// A single ContentValues is reused for every row, so each block clears it first. Without
		// that, columns such as RAW_CONTACT_ID or MIMETYPE from one operation would leak into the
		// next.
		ContentValues values = new ContentValues();
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		Uri rawContactUri = null;
		long rawContactId = 0;

		ContentResolver resolver = context.getContentResolver();
		// add rawcontact first...
		Uri raw_uri = android.provider.ContactsContract.RawContacts.CONTENT_URI;
		Uri data_uri = android.provider.ContactsContract.Data.CONTENT_URI;

		boolean isEdit = false;
		String contact_id = contactsInfo.getId();
		// The id doubles as the mode switch: "0" means no raw contact exists yet, and any other
		// value is taken as an existing raw contact id.
		if ("0".equals(contact_id)) {
			isEdit = false;
		} else {
			isEdit = true;
		}
		
		if (isEdit == false) {
			// Inserting empty values creates the raw contact. Its id, parsed from the returned
			// uri, replaces contact_id so that every data row below points at it. If the insert
			// returns null, contact_id stays "0".
			rawContactUri = resolver.insert(raw_uri, values);
			if (rawContactUri != null) {
				rawContactId = ContentUris.parseId(rawContactUri);
				contact_id = new StringBuilder().append(rawContactId).toString();
				
				// Starring is written straight to the new raw contact row instead of being queued,
				// because that row already exists at this point.
				if (contactsInfo.getStarred() == 1) {
					ContactEditHelper.setContactStarred(context, contact_id);
				}
			}
		}

		ContactsInfo temp = contactsInfo;
		
		if (isEdit == false) {
			// ...and write data to the raw contact

			if (!TextUtils.isEmpty(temp.getNameItem().getData1())) {
				// The name row is inserted at once, outside the batch, with the whole name stored
				// as both display name and given name. An empty name writes no name row.
				values.clear();
				values.put(StructuredName.RAW_CONTACT_ID, contact_id);
				values.put(StructuredName.DISPLAY_NAME,
						temp.getNameItem().getData1());
				values.put(StructuredName.GIVEN_NAME,
						temp.getNameItem().getData1());
				values.put(StructuredName.MIMETYPE,
						StructuredName.CONTENT_ITEM_TYPE);
				context.getContentResolver().insert(data_uri,
						values);
			}
			

			// A new contact's photo is stored as a JPEG at quality 100 in the Photo.PHOTO blob
			// column.
			if (temp.getPhotoItem().getPhoto() != null) {
				values.clear();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				temp.getPhotoItem().getPhoto().compress(CompressFormat.JPEG, 100, baos);
				byte[] photo = baos.toByteArray();
				values.put(Photo.PHOTO, photo);
				values.put(Data.RAW_CONTACT_ID, contact_id);
				values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				operationList.add(ContentProviderOperation
						.newInsert(data_uri)
						.withValues(values).build());
			}
			

			if (!TextUtils.isEmpty(temp.getRingItem().getData1())) {
				values.clear();
				// The ringtone update targets the contact lookup uri derived from the new raw
				// contact's uri. When no lookup uri comes back, no ringtone operation is queued.
				Uri rawContactUri2 = ContactsContract.RawContacts
						.getContactLookupUri(resolver, ContentUris.withAppendedId(
								ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(contact_id)));
				if (rawContactUri2 != null) {
					values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE,
							temp.getRingItem().getData1());
					operationList.add(ContentProviderOperation
							.newUpdate(rawContactUri2).withValues(values).build());
				}
			}
			

			// For a new contact, every entry of the group map becomes one GroupMembership insert,
			// using the item's id as GROUP_ROW_ID. The map keys themselves are not written.
			Map<Integer, ContactsItem> groupList = temp.getGroup_map();
			if (groupList.size() > 0) {
				values.clear();
				Set<Integer> keys = groupList.keySet();
				for (Integer key : keys) {
					values.clear();
					values.put(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE,
							ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
					values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
							contact_id);
					values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
							groupList.get(key).getId());
					operationList.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI).withValues(values)
							.build());
				}
			}
			

			// Birthday text holds a date, optionally followed by a tab and a label. The first part
			// goes to START_DATE, and a second part, when present, goes to LABEL. Text without a
			// tab gives one part and no LABEL. Type 3 is Event.TYPE_BIRTHDAY, the value the
			// loaders read back as the birthday.
			if (!TextUtils.isEmpty(temp.getBirthDay().getData1())) {
				values.clear();
				values.put(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
				values.put(Event.RAW_CONTACT_ID, contact_id);
				String b[] = temp.getBirthDay().getData1().split("\t");
				values.put(ContactsContract.CommonDataKinds.Event.TYPE, 3);
				values.put(ContactsContract.CommonDataKinds.Event.START_DATE, b[0]);
				if (b.length == 2) {
					values.put(Event.LABEL, b[1]);
				}
				operationList.add(ContentProviderOperation
						.newInsert(data_uri)
						.withValues(values).build());

			}
		} else {
			
			// When editing, a name marked insert is written at once, as for a new contact. A name
			// marked update is queued as an update, keyed by raw contact id and name mimetype.
			if (contactsInfo.getNameItem().isInsert()) {
				values.clear();
				values.put(StructuredName.RAW_CONTACT_ID, contact_id);
				values.put(StructuredName.DISPLAY_NAME,
						contactsInfo.getNameItem().getData1());
				values.put(StructuredName.GIVEN_NAME,
						contactsInfo.getNameItem().getData1());
				values.put(StructuredName.MIMETYPE,
						StructuredName.CONTENT_ITEM_TYPE);
				context.getContentResolver().insert(data_uri,
						values);
			} else if (contactsInfo.getNameItem().isUpdate()) {
				// Family name, prefix and middle name are blanked, so the stored name is only the
				// given name, the same shape the insert path writes.
				values.clear();
				values.put(StructuredName.DISPLAY_NAME,
						contactsInfo.getNameItem().getData1());
				values.put(StructuredName.GIVEN_NAME,
						contactsInfo.getNameItem().getData1());
				values.put(StructuredName.FAMILY_NAME, "");
				values.put(StructuredName.PREFIX, "");
				values.put(StructuredName.MIDDLE_NAME, "");
				operationList.add(
						ContentProviderOperation
						.newUpdate(data_uri)
						.withValues(values)
						.withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
								new String[] { String.valueOf(contact_id),
										StructuredName.CONTENT_ITEM_TYPE }).build());
			}
			

			// Photo changes apply only when the item is marked updated. A non null bitmap is
			// stored as PNG at quality 100. Flag 0 means no photo row was loaded, so one is
			// inserted; any other flag updates the row found by raw contact id and photo mimetype.
			// A null bitmap deletes that photo row instead.
			if (contactsInfo.getPhotoItem().isUpdate()) {
				values.clear();
				if (contactsInfo.getPhotoItem().getPhoto() != null) {
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					contactsInfo.getPhotoItem().getPhoto()
							.compress(CompressFormat.PNG, 100, baos);
					byte[] photo = baos.toByteArray();
					values.put(Photo.PHOTO, photo);
					if (contactsInfo.getPhotoItem().getFlag() == 0) {
						values.put(Data.RAW_CONTACT_ID, contact_id);
						values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
						operationList.add(
								ContentProviderOperation
								.newInsert(data_uri)
								.withValues(values)
								.build());
					} else {
						operationList.add(
								ContentProviderOperation
								.newUpdate(data_uri)
								.withValues(values)
								.withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
										new String[] { String.valueOf(contact_id),
												Photo.CONTENT_ITEM_TYPE }).build());
					}
				} else {
					operationList.add(
							ContentProviderOperation
							.newDelete(data_uri)
							.withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
									new String[] { String.valueOf(contact_id),
											Photo.CONTENT_ITEM_TYPE }).build());
				}
			}
			

			// Ringtone edits use the same lookup uri route as a new contact, and the update is
			// queued only when a lookup uri is found.
			if (contactsInfo.getRingItem().isUpdate()) {
				values.clear();
				Uri rawContactUri2 = ContactsContract.RawContacts
						.getContactLookupUri(resolver, ContentUris.withAppendedId(
								ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(contact_id)));
				if (rawContactUri2 != null) {
					values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE,
							contactsInfo.getRingItem().getData1());
					operationList.add(
							ContentProviderOperation
							.newUpdate(rawContactUri2)
							.withValues(values).build());
				}
			}
			

			// Only group entries marked updated or deleted produce operations. An updated entry
			// inserts a membership row for the entry's id. A deleted entry removes the membership
			// row matching raw contact id, mimetype and that group row id. Unmarked entries are
			// left as they are.
			if (contactsInfo.isGroupUpdate()) {
				values.clear();
				Map<Integer, ContactsItem> groupList = contactsInfo.getGroup_map();
				if (groupList != null && !groupList.isEmpty()) {
					Set<Integer> keys = groupList.keySet();
					for (Integer key : keys) {
						if (groupList.get(key).isUpdate()) {
							values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
							values.put(GroupMembership.RAW_CONTACT_ID, contact_id);
							values.put(GroupMembership.GROUP_ROW_ID,
									groupList.get(key).getId());
							operationList.add(
									ContentProviderOperation
									.newInsert(data_uri)
									.withValues(values).build());
						} else if (groupList.get(key).isDelete()) {
							operationList.add(
									ContentProviderOperation
									.newDelete(data_uri)
									.withSelection(Data.RAW_CONTACT_ID + "=? and "
											+ Data.MIMETYPE + "=? and " + GroupMembership.GROUP_ROW_ID
											+ "=?",
											new String[] { String.valueOf(contact_id),
													GroupMembership.CONTENT_ITEM_TYPE,
													String.valueOf(groupList.get(key).getId()) })
													.build());
						}
					}
				}
			}
			

			// Birthday edits use the data row id held by the birthday item. Deletion removes that
			// row. Flag 1, which the loaders set when a birthday row was read, updates the date
			// and optional label in place. Any other flag inserts a new birthday event row.
			if (contactsInfo.getBirthDay().isUpdate()) {
				values.clear();
				if (contactsInfo.getBirthDay().isDelete()) {
					operationList.add(
							ContentProviderOperation
							.newDelete(data_uri)
							.withSelection(Data._ID + "=?",
									new String[] { String.valueOf(contactsInfo
											.getBirthDay().getId()) }).build());
				} else {
					if (contactsInfo.getBirthDay().getFlag() == 1) {
						String b[] = contactsInfo.getBirthDay().getData1().split("\t");
						values.put(Event.START_DATE, b[0]);
						if (b.length == 2) {
							values.put(Event.LABEL, b[1]);
						}
						operationList.add(
								ContentProviderOperation
								.newUpdate(data_uri)
								.withValues(values)
								.withSelection(Data._ID + "=?",
										new String[] { String.valueOf(contactsInfo
												.getBirthDay().getId()) }).build());
					} else {
						values.clear();
						values.put(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
						values.put(Event.RAW_CONTACT_ID, contact_id);
						String b[] = contactsInfo.getBirthDay().getData1().split("\t");
						values.put(ContactsContract.CommonDataKinds.Event.TYPE, 3);
						values.put(ContactsContract.CommonDataKinds.Event.START_DATE, b[0]);
						if (b.length == 2) {
							values.put(Event.LABEL, b[1]);
						}

						operationList.add(
								ContentProviderOperation
								.newInsert(data_uri)
								.withValues(values).build());
					}
				}
			}
		}

		// phone
		List<ContactsItem> phone_list = contactsInfo.getPhone_list();
		// Each phone item takes one of four paths. A deleted item deletes its row by _id and skips
		// the rest. Id 0, an item added in the editor, inserts a new row. A non zero id marked
		// updated rewrites its row by _id. Any other item queues nothing.
		for (ContactsItem phoneItem : phone_list) {
			values.clear();
			if (phoneItem.isDelete()) {
				operationList.add(
						ContentProviderOperation
						.newDelete(data_uri)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(phoneItem.getId()) }).build());
				continue;
			}

			values.put(Phone.NUMBER, phoneItem.getData1());
			// The stored type is the tag's position in the phone label array plus one, so a tag
			// matching the first entry stores type 1. When the search ends on or past the last
			// entry, the row is saved as TYPE_CUSTOM instead, with the tag as LABEL.
			String[] types = context.getResources().getStringArray(
					R.array.phone_type_select_cn);
			int i = 0;
			for (; i < types.length; i++) {
				if (phoneItem.getTag().equals(types[i])) {
					values.put(Phone.TYPE,
							new StringBuilder().append(i + 1).toString());
					break;
				}
			}
			if (i >= (types.length - 1)) {
				values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
				values.put(Phone.LABEL, phoneItem.getTag());
			}

			// Only sets IS_PRIMARY to 1. An item that is not primary leaves the stored column
			// untouched rather than clearing it.
			if (phoneItem.isIsprimary()) {
				values.put(Phone.IS_PRIMARY, 1);
			}

			if (phoneItem.getId() == 0) {
				values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.RAW_CONTACT_ID, contact_id);
				operationList.add(
						ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValues(values).build());
			} else if (phoneItem.isUpdate()) {
				operationList.add(
						ContentProviderOperation
						.newUpdate(
								ContactsContract.Data.CONTENT_URI)
								.withValues(values)
								.withSelection(Data._ID + "=?",
										new String[] { String.valueOf(phoneItem.getId()) })
										.build());
			}
		}

		// email
		List<ContactsItem> email_list = contactsInfo.getEmail_list();
		// Emails follow the same delete, insert and update rules as phones. Every email is saved
		// as TYPE_CUSTOM with its tag as the label.
		for (ContactsItem emailItem : email_list) {
			values.clear();
			if (emailItem.isDelete()) {
				operationList.add(
						ContentProviderOperation
						.newDelete(data_uri)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(emailItem.getId()) }).build());
				continue;
			}

			values.put(Email.DATA, emailItem.getData1());
			values.put(Email.TYPE, Email.TYPE_CUSTOM);
			values.put(Email.LABEL, emailItem.getTag());
			if (emailItem.getId() == 0) {
				values.put(Email.RAW_CONTACT_ID, contact_id);
				// Phone.MIMETYPE and Email.RAW_CONTACT_ID name columns shared by all data rows, so
				// this row is still stored with the email mimetype.
				values.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				operationList.add(
						ContentProviderOperation
						.newInsert(data_uri)
						.withValues(values).build());
			} else if (emailItem.isUpdate()) {
				operationList.add(
						ContentProviderOperation
						.newUpdate(data_uri)
						.withValues(values)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(emailItem.getId()) })
								.build());
			}
		}

		// website
		List<ContactsItem> website_list = contactsInfo.getWebsite_list();
		// Websites use the same per item rules. A new website row is typed TYPE_OTHER with the tag
		// as label. An update rewrites only the URL and label and keeps the stored type.
		for (ContactsItem websiteItem : website_list) {
			values.clear();
			if (websiteItem.isDelete()) {
				operationList.add(
						ContentProviderOperation
						.newDelete(data_uri)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(websiteItem.getId()) })
								.build());
				continue;
			}

			values.put(Website.DATA, websiteItem.getData1());
			if (websiteItem.getId() == 0) {
				values.put(Website.RAW_CONTACT_ID, contact_id);
				values.put(Website.MIMETYPE, Website.CONTENT_ITEM_TYPE);
				values.put(Website.TYPE, Website.TYPE_OTHER);
				values.put(Website.LABEL, websiteItem.getTag());
				operationList.add(
						ContentProviderOperation
						.newInsert(data_uri)
						.withValues(values).build());
			} else if (websiteItem.isUpdate()) {
				values.put(Website.LABEL, websiteItem.getTag());
				operationList.add(
						ContentProviderOperation
						.newUpdate(data_uri)
						.withValues(values)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(websiteItem.getId()) })
								.build());
			}
		}

		// address
		List<ContactsItem> address_list = contactsInfo.getAddress_list();
		for (ContactsItem addressItem : address_list) {
			values.clear();
			if (addressItem.isDelete()) {
				operationList.add(
						ContentProviderOperation
						.newDelete(data_uri)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(addressItem.getId()) })
								.build());
				continue;
			}

			// An address is stored as a single FORMATTED_ADDRESS string, with no separate street
			// or city columns. The tag's position in the address label array sets TYPE, and the
			// custom branch below also stores the tag as LABEL.
			values.put(StructuredPostal.FORMATTED_ADDRESS, addressItem.getData1());
			String[] types = context.getResources().getStringArray(
					R.array.address_type_select_cn);
			int i = 0;
			for (; i < types.length; i++) {
				if (types[i].equals(addressItem.getTag())) {
					values.put(StructuredPostal.TYPE, i + 1);
				}
			}
			if (i >= (types.length - 1)) {
				values.put(StructuredPostal.TYPE,
						Organization.TYPE_CUSTOM);
				values.put(StructuredPostal.LABEL, addressItem.getTag());
			}

			if (addressItem.getId() == 0) {
				values.put(StructuredPostal.RAW_CONTACT_ID, contact_id);
				values.put(Data.MIMETYPE,
						StructuredPostal.CONTENT_ITEM_TYPE);
				operationList.add(
						ContentProviderOperation
						.newInsert(data_uri)
						.withValues(values).build());
			} else if (addressItem.isUpdate()) {
				operationList.add(
						ContentProviderOperation
						.newUpdate(data_uri)
						.withValues(values)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(addressItem.getId()) })
								.build());
			}
		}

		// organization
		List<ContactsItem> organization_list = contactsInfo
				.getOrganization_list();
		// On insert, the tag picks the type: the company string gives TYPE_WORK, the school string
		// gives TYPE_OTHER, and any other tag gives TYPE_CUSTOM with the tag as label. The loaders
		// turn types 1 and 2 back into those same strings. getData1 holds the company and getData4
		// the title, and an update rewrites only those two fields.
		for (ContactsItem organizationItem : organization_list) {
			values.clear();
			if (organizationItem.isDelete()) {
				operationList.add(
						ContentProviderOperation
						.newDelete(data_uri)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(organizationItem.getId()) })
								.build());
				continue;
			}
			
			if (organizationItem.getId()==0) {
				
				values.put(Organization.RAW_CONTACT_ID, contact_id);
				if ((context.getString(R.string.organization_company)).equals(organizationItem.getTag())) {
					values.put(Organization.TYPE, Organization.TYPE_WORK);
				} else if ((context.getString(R.string.organization_school)).equals(organizationItem.getTag())) {
					values.put(Organization.TYPE, Organization.TYPE_OTHER);
				} else {
					values.put(Organization.TYPE, Organization.TYPE_CUSTOM);
					values.put(Organization.LABEL, organizationItem.getTag());
				}
				values.put(Organization.MIMETYPE,
						Organization.CONTENT_ITEM_TYPE);
				values.put(Organization.RAW_CONTACT_ID, contact_id);
				values.put(Organization.DATA, organizationItem.getData1());
				values.put(Organization.TITLE, organizationItem.getData4());
				operationList.add(
						ContentProviderOperation
						.newInsert(data_uri)
						.withValues(values).build());
			} else if (organizationItem.isUpdate()) {
				values.put(Organization.DATA, organizationItem.getData1());
				values.put(Organization.TITLE, organizationItem.getData4());

				operationList.add(
						ContentProviderOperation
						.newUpdate(data_uri)
						.withValues(values)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(organizationItem.getId()) })
								.build());
			}
		}
		

		// description
		List<ContactsItem> description_list = contactsInfo.getDescription_list();
		// Notes are written to the generic DATA1 column with the Note mimetype.
		// Website.RAW_CONTACT_ID is the same raw contact id column that every data kind uses.
		for (ContactsItem descriptionItem : description_list) {
			values.clear();
			if (descriptionItem.isDelete()) {
				operationList.add(
						ContentProviderOperation
						.newDelete(data_uri)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(descriptionItem.getId()) })
								.build());
				continue;
			}
			
			if (descriptionItem.getId()==0) {
				
				values.put(Website.RAW_CONTACT_ID, contact_id);
				values.put(Data.DATA1, descriptionItem.getData1());

				values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
				operationList.add(
						ContentProviderOperation
						.newInsert(data_uri)
						.withValues(values).build());
			} else if (descriptionItem.isUpdate()) {
				values.put(Data.DATA1, descriptionItem.getData1());
				operationList.add(
						ContentProviderOperation
						.newUpdate(data_uri)
						.withValues(values)
						.withSelection(Data._ID + "=?",
								new String[] { String.valueOf(descriptionItem.getId()) })
								.build());
			}
		}
		

		// All queued operations run in one applyBatch call, in list order. Provider failures are
		// only printed, so the returned id is the same whether or not the batch was written.
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
		// For a new contact, this is the raw contact id parsed after the insert; for an edit, it
		// is the id that was passed in.
		return contact_id;
	}

	/**
	 * Lists raw contacts that are not deleted and whose account name is SIM1. For each, a second
	 * query reads its name and phone data rows; spaces are stripped from both values, and when a
	 * kind has several rows the last one read wins. Raw contacts without a name are left out, and
	 * the list is sorted with the shared comparator.
	 */
	public static List<SimContact> getSim1Contacts(Context context) {

		String selectione[] = new String[] { "0", "SIM1" };

		List<SimContact> contactList = new ArrayList<SimContact>();
		List<SimContact> contactList2 = new ArrayList<SimContact>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null,
				"deleted=? AND account_name=?", selectione, null);

		if (cursor != null) {
			// On a fresh cursor, moveToPrevious leaves it before the first row, so the first
			// moveToNext lands on row 0.
			cursor.moveToPrevious();
			String appendname = "";
			String appendtel = "";
			String[] countnames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				String data_set = cursor.getString(cursor.getColumnIndex("data_set"));

				int raw_contact_id = cursor.getInt(cursor.getColumnIndex("_id"));

				// The raw contact id is an int read from the cursor and is concatenated into the
				// selection, while the two mimetypes are bound as arguments. The subselect also
				// keeps only rows of raw contacts not marked deleted.
				String name_sql = " "+ android.provider.ContactsContract.Data.RAW_CONTACT_ID+" in ( select " + Contacts._ID
						+ " from raw_contacts" + " where deleted = 0 ) and mimetype in (?,?) and "
						+ android.provider.ContactsContract.Data.RAW_CONTACT_ID + "=" + raw_contact_id;

				Cursor c2 = resolver.query(
						android.provider.ContactsContract.Data.CONTENT_URI, null,
						name_sql,
						new String[] {
								android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
								android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
						android.provider.ContactsContract.Data.RAW_CONTACT_ID + " desc");

				c2.moveToPrevious();
				appendtel = "";
				String[] names2 = c2.getColumnNames();
				appendname = "";

				while (c2.moveToNext()) {

					String mimetype = c2.getString(c2.getColumnIndex("mimetype"));
					String data1 = c2.getString(c2.getColumnIndex("data1"));

					if (!TextUtils.isEmpty(data1)) {
						data1 = data1.replaceAll(" ", "");
					}
					if (android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						appendname = data1;
					}
					if (android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						appendtel = data1;
					}
				}

				c2.close();
				// A raw contact whose name is missing, or only spaces, is skipped even when it has
				// a phone number.
				if (TextUtils.isEmpty(appendname.replaceAll(" ", ""))) {
					continue;
				}
				SimContact simcontact = new SimContact(appendname, appendtel, null, null);
				// The SimContact id is the raw contact id, so callers can find the provider row
				// again.
				simcontact.setId(raw_contact_id);
				simcontact.setName_pinyin("");
				contactList.add(simcontact);
			}
		}

		cursor.close();
		Collections.sort(contactList, comparator); 
		if (contactList2.size() > 0) {
			Collections.sort(contactList2, comparator);
			contactList.addAll(contactList.size(), contactList2);
		}
		
		return contactList;
	}

	/**
	 * Does the same as getSim1Contacts for raw contacts whose account name is SIM2, reading each
	 * one's name and phone rows the same way and sorting with the shared comparator.
	 */
	public static List<SimContact> getSim2Contacts(Context context) {
		String selectione[] = new String[] { "0", "SIM2" };

		List<SimContact> contactList = new ArrayList<SimContact>();
		List<SimContact> contactList2 = new ArrayList<SimContact>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null,
				"deleted=? AND account_name=?", selectione, null);

		if (cursor != null) {
			cursor.moveToPrevious();
			String appendname = "";
			String appendtel = "";
			String[] countnames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				int raw_contact_id = cursor.getInt(cursor.getColumnIndex("_id"));

				String name_sql = " "+ android.provider.ContactsContract.Data.RAW_CONTACT_ID+" in ( select " + Contacts._ID
						+ " from raw_contacts" + " where deleted = 0 ) and mimetype in (?,?) and "
						+ android.provider.ContactsContract.Data.RAW_CONTACT_ID + "=" + raw_contact_id;

				Cursor c2 = resolver.query(
						android.provider.ContactsContract.Data.CONTENT_URI, null,
						name_sql,
						new String[] {
								android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
								android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
						android.provider.ContactsContract.Data.RAW_CONTACT_ID + " desc");
				c2.moveToPrevious();
				appendtel = "";
				String[] names2 = c2.getColumnNames();
				appendname = "";
				while (c2.moveToNext()) {
					String mimetype = c2.getString(c2.getColumnIndex("mimetype"));
					String data1 = c2.getString(c2.getColumnIndex("data1"));
					if (!TextUtils.isEmpty(data1)) {
						data1 = data1.replaceAll(" ", "");
					}
					if (android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						appendname = data1;
					}
					if (android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						appendtel = data1;
					}
				}
				c2.close();
				
				if (TextUtils.isEmpty(appendname.replaceAll(" ", ""))) {
					continue;
				}
				SimContact simcontact = new SimContact(appendname, appendtel, null, null);
				simcontact.setId(raw_contact_id);
				simcontact.setName_pinyin("");
				contactList.add(simcontact);
			}
		}

		cursor.close();
		
		Collections.sort(contactList, comparator); 
		if (contactList2.size() > 0) {
			Collections.sort(contactList2, comparator);
			contactList.addAll(contactList.size(), contactList2);
		}
		
		return contactList;
	}

	/**
	 * Builds a ContactsInfo from a contacts uri. A raw_contacts/<id> path gives the raw contact id
	 * directly. Any other uri is queried, and the id is read from the name_raw_contact_id column
	 * of its first row. All data rows of that raw contact are then read in one query and sorted
	 * into items by mimetype, and group ids are resolved to titles last.
	 */
	public static ContactsInfo loadContactInfo(final Uri uri, final Context context) {
		List<String> segment = uri.getPathSegments();
		String rawContactId;
		if (segment != null && segment.size()>1 && segment.get(0).equals("raw_contacts")) {
			rawContactId = segment.get(1);
		} else {
			// This branch relies on a uri whose query returns at least one row and a
			// name_raw_contact_id column.
			Cursor tempCursor = context
					.getContentResolver()
					.query(uri, null, null, null, null);
			
			String names[] = tempCursor.getColumnNames();
			
			tempCursor.getColumnIndex("name_raw_contact_id");
			tempCursor.moveToFirst();
			int nameRawContactId = tempCursor.getInt(tempCursor.getColumnIndex("name_raw_contact_id"));
			rawContactId = new StringBuilder().append(nameRawContactId).toString();
		}

		ContactsInfo contactsInfo = new ContactsInfo();
		contactsInfo.setId(rawContactId);
		List<Integer> group_ids = new ArrayList<Integer>();
		// The uri string is the provider's data table. One query returns every data row of the raw
		// contact, and contact columns such as CUSTOM_RINGTONE, STARRED and DISPLAY_NAME come with
		// each row.
		Cursor cursor = context
				.getContentResolver()
				.query(Uri.parse("content://com.android.contacts/data"),
						null,
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
								+ "=?",
						new String[] { new StringBuilder().append(rawContactId)
								.toString() }, null);
		int _id = -1;
		while (cursor.moveToNext()) {
			ContactsItem item = new ContactsItem();
			item.setDelete(false);
			item.setId(_id);

			// The ringtone is read only once. The first row with a non empty custom ringtone fills
			// the ring item: its title goes in data1, the uri string in data2 and the raw contact
			// id as id. Flag 1 is then set so later rows skip this block.
			if (contactsInfo.getRingItem().getFlag() == 0) {
				String uriStr = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE));

				if (!TextUtils.isEmpty(uriStr)) {
					Uri uri2 = Uri.parse(uriStr);
					Ringtone ring = RingtoneManager.getRingtone(
							context, uri2);
					contactsInfo.getRingItem().setTag(
							context.getString(R.string.tab_ring));
					contactsInfo.getRingItem().setData1(
							ring.getTitle(context));
					contactsInfo.getRingItem().setData2(uriStr);
					contactsInfo.getRingItem().setId(
							Integer.valueOf(new StringBuilder().append(
									rawContactId).toString()));
					contactsInfo.getRingItem().setFlag(1);
				}
			}

			// Phone.NUMBER, TYPE, LABEL and DATA4 are the generic data1 to data4 columns, so
			// number, phone_type and data3 hold whatever those columns mean for the row's
			// mimetype. For example, number is the note text for a note, the group row id for a
			// membership, the company for an organization and the date for an event.
			String mimetype = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
			String type = cursor
					.getString(cursor.getColumnIndex(ContactsContract.Data.IS_PRIMARY));
			String number = cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER));
			String phone_type = cursor.getString(cursor
					.getColumnIndex(Phone.TYPE));
			String data3 = cursor.getString(cursor
					.getColumnIndex(Phone.LABEL));
			String data4 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA4));
			String data5 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA5));
			String data6 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA6));
			String data7 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA7));
			String data8 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA8));
			// _id is this data row's own id. It becomes the item id that saveContact later uses to
			// update or delete the row.
			_id = cursor.getInt(cursor.getColumnIndex(Data._ID));
			int starred = cursor.getInt(cursor
					.getColumnIndex(Contacts.STARRED));
			
			// Starred is the same on every row of one contact, so overwriting it row by row leaves
			// that value.
			contactsInfo.setStarred(starred);
			
			item.setId(_id);
			// The name item takes the contact's display name, not a name field of this row.
			if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
				contactsInfo.getNameItem()
						.setData1(
								cursor.getString(cursor
										.getColumnIndex(Contacts.DISPLAY_NAME)));
			} else if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
				item.setTag(context.getString(R.string.type_note));
				item.setData1(number);
				contactsInfo.getDescription_list().add(item);
			} else if (mimetype.equals(Photo.CONTENT_ITEM_TYPE)) {
				// A stored photo blob is decoded to a bitmap, and flag 1 is set, which saveContact
				// reads as an existing photo row to update rather than insert.
				byte[] photoBlob = cursor.getBlob(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
				if (photoBlob != null) {
					Bitmap photo = BitmapFactory.decodeByteArray(photoBlob, 0,
							photoBlob.length, null);

					contactsInfo.getPhotoItem().setId(_id);
					contactsInfo.getPhotoItem().setFlag(1);
					contactsInfo.getPhotoItem().setPhoto(photo);
				}
			} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
				// Phone type n maps to entry n - 1 of the phone label array, the inverse of
				// saveContact: for type 2 the loop stops at i = 1 and the tag is the second entry.
				// Type 0 is a custom type and uses the stored label instead.
				item.setData2(phone_type);
				String[] types = context.getResources().getStringArray(
						R.array.phone_type_select_cn);
				int i = 0;
				if (!"0".equals(phone_type)) {
					for (i = 0; i < types.length; i++) {
						if (new StringBuilder().append(i + 1).toString()
								.equals(phone_type)) {
							item.setTag(types[i]);
							item.setData1(number);
							break;
						}
					}
					if (i >= (types.length - 1)) {
						item.setTag(context
								.getString(R.string.organization_school));
						item.setData1(number);
					}
				} else {
					item.setTag(data3);
					item.setData1(number);
				}
				// IS_PRIMARY is read as text, and only the value "1" marks the item primary.
				if ("1".equals(type)) {
					item.setIsprimary(true);
				}
				contactsInfo.getPhone_list().add(item);
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {

				String[] types = context.getResources().getStringArray(
						R.array.address_type_select_cn);
				// Address type 0 uses the stored label, and types 1, 2 and 3 use the first three
				// entries of the address label array. Rows of any other type are not added to the
				// list.
				if ("0".equals(phone_type)) {
					item.setTag(data3);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				} else if ("1".equals(phone_type)) {
					item.setTag(types[0]);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				} else if ("2".equals(phone_type)) {
					item.setTag(types[1]);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				} else if ("3".equals(phone_type)) {
					item.setTag(types[2]);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				}
			} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
				// Membership rows keep the group row id in data1. Ids that do not parse as an
				// integer are skipped, and the rest are resolved after the data cursor is closed.
				try {
					group_ids.add(Integer.valueOf(number));
				} catch (Exception e) {
					// not a numeric group id, skip it
				}
			} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
				// Organization type 1 maps to the company string and type 2 to the school string,
				// matching the TYPE_WORK and TYPE_OTHER choices in saveContact. Type 0 uses the
				// stored label, and other types leave the tag unset.
				if ("1".equals(phone_type)) {
					item.setTag(context
							.getString(R.string.organization_company));
				} else if ("2".equals(phone_type)) {
					item.setTag(context
							.getString(R.string.organization_school));

				} else if ("0".equals(phone_type)) {
					item.setTag(data3);
				}
				item.setData1(number);
				item.setData4(data4);
				contactsInfo.getOrganization_list().add(item);
			} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {

				// Every email here gets the generic email tag and data2 "0", whatever type and
				// label are stored.
				item.setData2("0");
				item.setTag(context.getString(R.string.email));
				item.setData1(number);
				contactsInfo.getEmail_list().add(item);
			} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {

				// The tag ends up as the stored label, or as the label_webpage string when there
				// is none.
				item.setTag(context.getString(R.string.website));
				item.setData1(number);
				if (TextUtils.isEmpty(data3)) {
					item.setTag(context.getString(R.string.label_webpage));
				} else {
					item.setTag(data3);
				}
				contactsInfo.getWebsite_list().add(item);
			} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
				// Event type 3, the birthday, becomes the single birthday item with flag 1, so a
				// later birthday row replaces an earlier one. Type 1, the anniversary, is
				// collected in the jinianri list with its label as tag. Other event types are
				// dropped.
				item.setData1(number);
				item.setData3(data3);
				if ("3".equals(phone_type)) {
					item.setTag(context.getString(R.string.tab_birthday));
					item.setFlag(1);
					contactsInfo.setBirthDay(item);
				} else if ("1".equals(phone_type)) {
					item.setTag(data3);
					contactsInfo.getJinianri_list().add(item);
				}
			}
		}
		cursor.close();

		Cursor groupCursor = null;
		// Each collected group id is looked up in the Groups table with its own query, and an id
		// with no group row adds nothing.
		for (Integer group_id : group_ids) {
			groupCursor = context
					.getContentResolver()
					.query(ContactsContract.Groups.CONTENT_URI,
							null,
							ContactsContract.Groups._ID + "=?",
							new String[] { new StringBuilder().append(group_id)
									.toString() }, null);
			
			if (groupCursor.moveToNext()) {
				String gname = groupCursor
						.getString(groupCursor
								.getColumnIndex(ContactsContract.Groups.TITLE));
				// Built-in group titles are replaced with localized strings. A title containing
				// the starred or favorite marker becomes the all group string, and the Friends,
				// Family and Coworkers system titles are matched ignoring case. The My Contacts
				// system group is never added to the map.
				if (gname != null
						&& (gname.contains("Starred in Android") || gname.contains("Favorite"))) {
					gname = context.getString(R.string.system_group_all);
				} else if ("System Group: Friends".equalsIgnoreCase(gname)) {
					gname = context.getString(R.string.system_group_friend);
				} else if ("System Group: Family".equalsIgnoreCase(gname)) {
					gname = context.getString(R.string.system_group_family);
				} else if ("System Group: Coworkers".equalsIgnoreCase(gname)) {
					gname = context.getString(R.string.system_group_coworker);
				} else if ("System Group: My Contacts".equalsIgnoreCase(gname)) {
					continue;
				}

				// Groups are keyed by row id, and the item id repeats that id, which is what
				// saveContact writes as GROUP_ROW_ID.
				if (!TextUtils.isEmpty(gname)) {
					ContactsItem item = new ContactsItem();
					item.setId(group_id);
					item.setData1(gname);
					contactsInfo.getGroup_map().put(group_id, item);
				}
			}
			groupCursor.close();
		}
		if (groupCursor != null) {
			groupCursor.close();
		}

		return contactsInfo;

	}
	/**
	 * Loads the same way as loadContactInfo, but from a raw contact id that is already known, so
	 * no uri lookup is needed. A fresh item is created for each row after its _id is read, and
	 * emails are tagged differently, as described below.
	 */
	public static ContactsInfo loadContactInfoById(String rawContactId,final Context context) {
		long now = System.currentTimeMillis() ;
		ContactsInfo contactsInfo = new ContactsInfo();
		contactsInfo.setId(rawContactId);
		List<Integer> group_ids = new ArrayList<Integer>();
		Cursor cursor = context
				.getContentResolver()
				.query(Uri.parse("content://com.android.contacts/data"),
						null,
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
								+ "=?",
						new String[] { new StringBuilder().append(rawContactId)
								.toString() }, null);
		int _id = -1;
		while (cursor.moveToNext()) {
			
			// Filled once from the first row that has a custom ringtone, exactly as in
			// loadContactInfo.
			if (contactsInfo.getRingItem().getFlag() == 0) {
				String uriStr = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE));

				if (!TextUtils.isEmpty(uriStr)) {
					Uri uri2 = Uri.parse(uriStr);
					Ringtone ring = RingtoneManager.getRingtone(
							context, uri2);
					contactsInfo.getRingItem().setTag(
							context.getString(R.string.tab_ring));
					contactsInfo.getRingItem().setData1(
							ring.getTitle(context));
					contactsInfo.getRingItem().setData2(uriStr);
					contactsInfo.getRingItem().setId(
							Integer.valueOf(new StringBuilder().append(
									rawContactId).toString()));
					contactsInfo.getRingItem().setFlag(1);
				}
			}

			String mimetype = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
			String type = cursor
					.getString(cursor.getColumnIndex(ContactsContract.Data.IS_PRIMARY));
			String number = cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER));
			String phone_type = cursor.getString(cursor
					.getColumnIndex(Phone.TYPE));
			String data3 = cursor.getString(cursor
					.getColumnIndex(Phone.LABEL));
			String data4 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA4));
			String data5 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA5));
			String data6 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA6));
			String data7 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA7));
			String data8 = cursor.getString(cursor
					.getColumnIndex(Phone.DATA8));
			_id = cursor.getInt(cursor.getColumnIndex(Data._ID));
			int starred = cursor.getInt(cursor
					.getColumnIndex(Contacts.STARRED));
			
			contactsInfo.setStarred(starred);
			// Because the item is created here, it carries the current row's _id from the start.
			ContactsItem item = new ContactsItem();
			item.setDelete(false);
			item.setId(_id);
			if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
				contactsInfo.getNameItem()
						.setData1(
								cursor.getString(cursor
										.getColumnIndex(Contacts.DISPLAY_NAME)));
			} else if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
				item.setTag(context.getString(R.string.type_note));
				item.setData1(number);
				contactsInfo.getDescription_list().add(item);
			} else if (mimetype.equals(Photo.CONTENT_ITEM_TYPE)) {
				byte[] photoBlob = cursor.getBlob(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
				if (photoBlob != null) {
					Bitmap photo = BitmapFactory.decodeByteArray(photoBlob, 0,
							photoBlob.length, null);

					contactsInfo.getPhotoItem().setId(_id);
					contactsInfo.getPhotoItem().setFlag(1);
					contactsInfo.getPhotoItem().setPhoto(photo);
				}
			} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
				// Uses the same inverse mapping of phone type numbers to array entries as
				// loadContactInfo.
				item.setData2(phone_type);
				String[] types = context.getResources().getStringArray(
						R.array.phone_type_select_cn);
				int i = 0;
				if (!"0".equals(phone_type)) {
					for (i = 0; i < types.length; i++) {
						if (new StringBuilder().append(i + 1).toString()
								.equals(phone_type)) {
							item.setTag(types[i]);
							item.setData1(number);
							break;
						}
					}
					if (i >= (types.length - 1)) {
						item.setTag(context
								.getString(R.string.organization_school));
						item.setData1(number);
					}
				} else {
					item.setTag(data3);
					item.setData1(number);
				}
				if ("1".equals(type)) {
					item.setIsprimary(true);
				}
				contactsInfo.getPhone_list().add(item);
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {

				String[] types = context.getResources().getStringArray(
						R.array.address_type_select_cn);
				if ("0".equals(phone_type)) {
					item.setTag(data3);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				} else if ("1".equals(phone_type)) {
					item.setTag(types[0]);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				} else if ("2".equals(phone_type)) {
					item.setTag(types[1]);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				} else if ("3".equals(phone_type)) {
					item.setTag(types[2]);
					item.setData1(number);
					contactsInfo.getAddress_list().add(item);
				}
			} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
				try {
					group_ids.add(Integer.valueOf(number));
				} catch (Exception e) {
					// not a numeric group id, skip it
				}
			} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
				if ("1".equals(phone_type)) {
					item.setTag(context
							.getString(R.string.organization_company));
				} else if ("2".equals(phone_type)) {
					item.setTag(context
							.getString(R.string.organization_school));

				} else if ("0".equals(phone_type)) {
					item.setTag(data3);
				}
				item.setData1(number);
				item.setData4(data4);
				contactsInfo.getOrganization_list().add(item);
			} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
				
				// Emails of type 0, or of a type outside 1 to 4, take the stored label as tag.
				// Types 1 to 4 keep no tag, while the address still goes to data1.
				if (!"1".equals(phone_type) && !"2".equals(phone_type)
						&& !"4".equals(phone_type) && !"3".equals(phone_type)) {
					if ("0".equals(phone_type)) {
						item.setTag(data3);
					} else {
						item.setTag(data3);
					}
				}
				item.setData1(number);
				contactsInfo.getEmail_list().add(item);
			} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {

				item.setTag(context.getString(R.string.website));
				item.setData1(number);
				if (TextUtils.isEmpty(data3)) {
					item.setTag(context.getString(R.string.label_webpage));
				} else {
					item.setTag(data3);
				}
				contactsInfo.getWebsite_list().add(item);
			} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
				item.setData1(number);
				item.setData3(data3);
				if ("3".equals(phone_type)) {
					item.setTag(context.getString(R.string.tab_birthday));
					item.setFlag(1);
					contactsInfo.setBirthDay(item);
				} else if ("1".equals(phone_type)) {
					item.setTag(data3);
					contactsInfo.getJinianri_list().add(item);
				}
			}
		}
		cursor.close();

		Cursor groupCursor = null;
		// Group ids are resolved as in loadContactInfo: built-in titles are localized and My
		// Contacts is left out.
		for (Integer group_id : group_ids) {
			groupCursor = context
					.getContentResolver()
					.query(ContactsContract.Groups.CONTENT_URI,
							null,
							ContactsContract.Groups._ID + "=?",
							new String[] { new StringBuilder().append(group_id)
									.toString() }, null);
			
			if (groupCursor.moveToNext()) {
				String gname = groupCursor
						.getString(groupCursor
								.getColumnIndex(ContactsContract.Groups.TITLE));
				if (gname != null
						&& (gname.contains("Starred in Android") || gname.contains("Favorite"))) {
					gname = context.getString(R.string.system_group_all);
				} else if ("System Group: Friends".equalsIgnoreCase(gname)) {
					 gname = context.getString(R.string.system_group_friend);
				} else if ("System Group: Family".equalsIgnoreCase(gname)) {
					 gname = context.getString(R.string.system_group_family);
				} else if ("System Group: Coworkers".equalsIgnoreCase(gname)) {
					 gname = context.getString(R.string.system_group_coworker);
				} else if ("System Group: My Contacts".equalsIgnoreCase(gname)) {
					 continue;
				}

				if (!TextUtils.isEmpty(gname)) {
					ContactsItem item = new ContactsItem();
					item.setId(group_id);
					item.setData1(gname);
					contactsInfo.getGroup_map().put(group_id, item);
				}
			}
			groupCursor.close();
		}
		if (groupCursor != null) {
			groupCursor.close();
		}

		return contactsInfo;

	}

	/**
	 * Builds a file name from the current time down to milliseconds, in the pattern
	 * year-month-day_hour-minute-second_millis followed by .jpg. Two calls in the same millisecond
	 * give the same name.
	 */
	public static String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat st = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS");
		return st.format(date) + ".jpg";
	}

	/**
	 * Returns the entries of select_labels, in their given order, that no child row's label button
	 * shows. The website string is always returned, even when it is used. Unlike
	 * getNextUnusedLabel, every child's label counts, whatever its kind, and each child must be a
	 * LinearLayout holding a section_tag Button.
	 */
	public static String[] getUnselectedLabels(LinearLayout parent,
			String[] select_labels) {

		List<String> used = new ArrayList<String>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			LinearLayout child = (LinearLayout) parent.getChildAt(i);
			Button button = (Button) child.findViewById(R.id.section_tag);
			used.add(button.getText().toString());
		}

		List<String> unselected = new ArrayList<String>();
		for (String string : select_labels) {
			boolean isSelected = false;
			for (String string1 : used) {
				if (string.equals(string1)) {
					isSelected = true;
				}
			}
			if (!isSelected || parent.getContext().getString(R.string.website).equals(string)) {
				unselected.add(string);
			}
		}

		return toStringArray(unselected.toArray());
	}
	
	/**
	 * Converts each element by string concatenation, so a null element becomes "null", and the
	 * result keeps the input's length and order.
	 */
	public static String[] toStringArray(Object[] objects) {
		String[] rowValues;

		rowValues = new String[objects.length];

		int index = 0;
		for (Object valueObject : objects) {
			rowValues[index++] = valueObject + "";
		}
		return rowValues;
	}
	
	/**
	 * Sets STARRED to 1 on the raw contact row whose _id equals contactId, and returns true when
	 * at least one row changed. Any exception is printed and yields false. contactId is placed
	 * into the selection text as is, so it has to be a plain number.
	 */
	public static boolean setContactStarred(Context context, String contactId) {
		boolean ret = false;
		int result = 0;
		try {
			Uri u = Uri.parse("content://com.android.contacts/raw_contacts");
			ContentResolver r = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(Contacts.STARRED, "1");
			result = r.update(u, values, " _id = " + contactId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (result != 0) {
			ret = true;
		}
		
		return ret;
	}
}
