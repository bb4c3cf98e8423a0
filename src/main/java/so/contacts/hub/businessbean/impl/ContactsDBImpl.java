/*
 * Reads and writes the platform contacts provider through ContentResolver queries on its Data and
 * RawContacts tables. readContacts walks every non-deleted, non-SIM row of the name, phone, email
 * and two external-app mime types in one pass. It builds one bean per contact plus lookup maps by
 * raw id, by phone number and by number checksum, and hands those same collections to both
 * ContactsApp and DataManager. parseCursor folds the Data rows of a single contact into one fully
 * populated bean and is shared by the two single-contact lookups. The static methods delete raw
 * contacts singly or in batches and collect birthday events, while getWeChatDataFromSystemDB
 * refreshes one number's entries in a bean's wechat map.
 */
package so.contacts.hub.businessbean.impl;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.BirthdayBean;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.helper.PinyinConverter;

/**
 * 用于读取通讯录数据库的数据
 */
public class ContactsDBImpl extends ContactsBean implements Serializable {

    // 通过raw_contact_id将所有用户信息读出来
    @Override
    public ContactsBean getContactById(Context context, int contactId) {
        // Selects every Data row whose raw_contact_id equals the given id, so the name, phones,
        // photo and other fields arrive as separate rows that parseCursor folds into one bean;
        // parseCursor also closes the cursor. A null cursor gives null, and an id with no rows
        // gives an empty bean.
        ContactsBean contacts = null;
        ContentResolver cr = context.getContentResolver();
        String mWhere = " raw_contact_id = " + contactId;
        Cursor cursor = cr.query(Data.CONTENT_URI, null, mWhere, null, null);
        contacts = parseCursor(context, cursor);
        return contacts;

    }

    // 通过contact_id将所有用户信息读出来
    public ContactsBean getContactByContactId(Context context, int contactId) {
        // Matching on contact_id pulls the rows of every raw contact merged into that contact, so
        // their phones, emails and addresses land in the same bean. Scalar fields such as
        // raw_contact_id come from whichever row parseCursor reads last.
        ContactsBean contacts = null;
        ContentResolver cr = context.getContentResolver();
        String mWhere = " contact_id = " + contactId;
        Cursor cursor = cr.query(Data.CONTENT_URI, null, mWhere, null, null);
        contacts = parseCursor(context, cursor);
        return contacts;

    }

    /**
     * Returns the aggregate contact id for a raw contact, or 0 when no row matches or the raw
     * contact is flagged deleted, so callers must treat 0 as not found.
     */
    public int rawContactIdConvert2ContactId(Context context, int rawContactId) {
        int mContactId = 0;
        ContentResolver cr = context.getContentResolver();
        String mWhere = " _id = " + rawContactId + " and deleted = 0";
        Cursor cursor = cr.query(RawContacts.CONTENT_URI, null, mWhere, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            mContactId = cursor.getInt(cursor.getColumnIndex(RawContacts.CONTACT_ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mContactId;
    }


    /**
     * id is the _id of a single Data row (one phone entry), not a contact id. The update returns
     * the affected row count, so false means no row had that id.
     */
    public boolean updatePrimaryPhone(Context context, int id, int is_super_primary) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Phone.IS_SUPER_PRIMARY, is_super_primary);
        int result = cr.update(Data.CONTENT_URI, values, "_id = ?",new String[]{id + ""});
        return result > 0;
    }

    /**
     * 获取联系人表中的数据
     */
    @Override
    public List<ContactsBean> readContacts(Context context) {
        // list keeps contacts in first-seen order; idMap maps raw contact id to bean; byContactId
        // maps aggregate contact id to bean so merged raw contacts reuse it; phoneMap maps a
        // formatted number to a name and raw-id item; contactsMap groups raw ids by number
        // checksum; weChatMap groups external-account rows by formatted number.
        List<ContactsBean> list = new ArrayList<ContactsBean>();
        Map<Integer, ContactsBean> idMap = new HashMap<Integer, ContactsBean>();
        Map<Integer, ContactsBean> byContactId = new HashMap<Integer, ContactsBean>();
        Map<String, ObjectItem> phoneMap = new HashMap<String, ObjectItem>();
        Map<String, Map<Integer, String>> contactsMap = new HashMap<String, Map<Integer, String>>();
        Map<String, List<ObjectItem>> weChatMap = new HashMap<String, List<ObjectItem>>();
        ContactsApp mApp = (ContactsApp) context.getApplicationContext();

        // Restricts the query to Data rows of non-deleted raw contacts, to the five mime types
        // bound below, and to accounts not named SIM1 or SIM2; the is null branch keeps local
        // contacts that have no account name.
        String sql = " " + Data.RAW_CONTACT_ID + " in (" + "select " + RawContacts._ID + " from " + "raw_contacts"
                + " where " + RawContacts.DELETED + "  = 0" + ")" + " and " + Data.MIMETYPE + " in (?,?,?,?,?)" + " and ("
                + RawContacts.ACCOUNT_NAME + "!='SIM1' and " + RawContacts.ACCOUNT_NAME + "!='SIM2' "
                + " or " + RawContacts.ACCOUNT_NAME + " is null)";
        Cursor cursor = null;
        try {
            // Rows come sorted by account name, then raw contact id, both descending. This order
            // decides which raw contact of a merged contact creates the shared bean and, through
            // first-seen order, the order of list.
            cursor = context.getContentResolver().query(Data.CONTENT_URI, null, sql,
                    new String[]{StructuredName.CONTENT_ITEM_TYPE,
                            Phone.CONTENT_ITEM_TYPE/* 手机号 */,
                            Email.CONTENT_ITEM_TYPE,
                            "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline",
                            "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile",}, " account_name desc,"
                            + Data.RAW_CONTACT_ID + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                String account_type = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
                String data1 = cursor.getString(cursor.getColumnIndex(Data.DATA1));
                // Rows of this account type never reach the contact beans. Each one is filed under
                // its formatted data1 in weChatMap as an ObjectItem carrying the row id, display
                // name, a fixed label, mime type, contact id and account name, and the continue
                // skips the rest of the loop. Rows of this account with any other mime type are
                // dropped.
                if ("com.tencent.mm.account".equals(account_type)) {
                    // 如果是微信的联系人
                    int contact_id = cursor.getInt(cursor.getColumnIndex(Data.CONTACT_ID));
                    int id = cursor.getInt(cursor.getColumnIndex(Data._ID));
                    String account_name = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
                    String display_name = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
                    if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline".equals(mimeType)) {
                        // 微信的朋友圈
                        String phone = ContactsUtils.formatPhoneNumber(data1);
                        ObjectItem obj = new ObjectItem();
                        obj.set_id(id);
                        obj.setData1(data1);
                        obj.setData2(display_name);
                        obj.setData3("聊天");
                        obj.setData4(mimeType);
                        obj.setData5(String.valueOf(contact_id));
                        obj.setData6(account_name);
                        // Appends to the list already stored for this number, so several rows with
                        // the same formatted number end up in one list. The repeated put stores
                        // the same list instance again.
                        List<ObjectItem> objList = null;
                        if (!weChatMap.containsKey(phone)) {
                            objList = new ArrayList<ObjectItem>();
                        } else {
                            objList = weChatMap.get(phone);
                        }
                        objList.add(obj);
                        weChatMap.put(phone, objList);
                    } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(mimeType)) {
                        // 微信的聊天
                        String phone = ContactsUtils.formatPhoneNumber(data1);
                        ObjectItem obj = new ObjectItem();
                        obj.set_id(id);
                        obj.setData1(data1);
                        obj.setData2(display_name);
                        obj.setData3("朋友圈");
                        obj.setData4(mimeType);
                        obj.setData5(String.valueOf(contact_id));
                        obj.setData6(account_name);
                        // Same grouping as the timeline branch; only the fixed label in data3 and
                        // the mime type in data4 differ, so consumers tell the two kinds apart by
                        // data4.
                        List<ObjectItem> objList = null;
                        if (!weChatMap.containsKey(phone)) {
                            objList = new ArrayList<ObjectItem>();
                        } else {
                            objList = weChatMap.get(phone);
                        }
                        objList.add(obj);
                        weChatMap.put(phone, objList);
                    }
                    continue;
                }
                // idMap is keyed by raw contact id, so every later row of the same raw contact
                // adds its phones and emails to the bean built here. Raw contacts joined into one
                // contact (merged) share the bean of the first one seen: the contact is listed once.
                int raw_contact_id = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                ContactsBean contact = byContactId.get(cursor.getInt(cursor.getColumnIndex(Data.CONTACT_ID)));
                if (contact != null && !idMap.containsKey(raw_contact_id)) {
                    idMap.put(raw_contact_id, contact);
                }
                // A raw id still missing here means this is the first row of a contact not yet
                // seen, so a new bean is created. When the display name is empty the row is
                // skipped without registering anything, and the next row of the same raw contact
                // tries again; if every row is empty, neither the contact nor its phones appear.
                if (!idMap.containsKey(raw_contact_id)) {
                    contact = new ContactsDBImpl();
                    contact.setRaw_contact_id(raw_contact_id);
                    contact.setContact_id(cursor.getInt(cursor.getColumnIndex(Data.CONTACT_ID)));
                    // Starred is true only when the column holds exactly 1.
                    contact.setStarred(cursor.getInt(cursor.getColumnIndex(RawContacts.STARRED)) == 1 ? true : false);
                    contact.lookup = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));
                    String display_name = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
                    if (TextUtils.isEmpty(display_name)) {
                        continue;
                    }
                    contact.setDisplay_name(display_name);
                    String sort_key = cursor.getString(cursor.getColumnIndex(Data.SORT_KEY_PRIMARY));
                    // The provider's sort key is used as the pinyin name when present. Otherwise
                    // display_name is converted, after spinning on the initializing flag until the
                    // converter is ready, which blocks this thread for as long as that takes.
                    if (TextUtils.isEmpty(sort_key)) {
                        // 等待拼音转换器初始化完成
                        while (PinyinConverter.getInstance().initializing) {
                        }
                        contact.setName_pinyin(PinyinConverter.getInstance().toPinyin(display_name));
                    } else {
                        contact.setName_pinyin(sort_key);
                    }
                    // sort_key is the upper-cased first character of the pinyin name; for example
                    // "zhang san" gives "Z". An empty pinyin name would throw here, and the catch
                    // below would end the whole read early.
                    contact.setSort_key(contact.getName_pinyin().substring(0, 1).toUpperCase());
                    contact.setCustomRingtone(cursor.getString(cursor.getColumnIndex(RawContacts.CUSTOM_RINGTONE)));
                    // Registering the bean in list, idMap and byContactId together keeps the three
                    // in step: every bean in list is reachable by its raw id and by its contact
                    // id.
                    list.add(contact);
                    idMap.put(raw_contact_id, contact);
                    byContactId.put(contact.getContact_id(), contact);
                } else {
                    contact = idMap.get(raw_contact_id);
                }

                // Each phone row becomes an ObjectItem holding the number stripped of spaces and
                // dashes in data1, the type code in data2, a label in data3, the super-primary
                // flag in data4 and the Data row id. That row id is what updatePrimaryPhone
                // expects.
                if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    String data2 = cursor.getString(cursor.getColumnIndex(Data.DATA2));
                    String data3 = cursor.getString(cursor.getColumnIndex(Data.DATA3));
                    ObjectItem obj = new ObjectItem();
                    obj.setData1(ContactsUtils.removeSpacesAndDashes(data1));
                    obj.setData2(data2);
                    // Type 0 is the custom type, whose user label already sits in data3. Codes 1
                    // to 8 replace the label with the localized name for home, mobile, work, work
                    // fax, home fax, pager, other and callback. Any other code leaves data3 as the
                    // provider stored it.
                    if ("0".equals(data2)) {
                        obj.setData3(data3);
                    } else if ("1".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_home);
                    } else if ("2".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_mobile);
                    } else if ("3".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_work);
                    } else if ("4".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_fax_work);
                    } else if ("5".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_fax_home);
                    } else if ("6".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_pager);
                    } else if ("7".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_other);
                    } else if ("8".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_callback);
                    }
                    String is_super_primary = cursor.getString(cursor.getColumnIndex(Phone.IS_SUPER_PRIMARY));
                    obj.setData4(is_super_primary);
                    obj.setData3(data3);
                    obj.set_id(cursor.getInt(cursor.getColumnIndex(Data._ID)));
                    contact.getPhonesList().add(obj);
                    String phone = ContactsUtils.formatPhoneNumber(data1);

                    // Phone rows whose formatted number is empty stay in the bean's phone list but
                    // are left out of both lookup maps. contactsMap records, for each checksum of
                    // the formatted number, every raw contact that has it. A raw contact listing
                    // the same number twice is stored once, so the inner map's size counts
                    // distinct owners.
                    if (!TextUtils.isEmpty(phone)) {
                        String calculateMD5 = ContactsUtils.phoneCrc32(phone);
                        if (contactsMap.containsKey(calculateMD5)) {
                            Map<Integer, String> mapValue = contactsMap.get(calculateMD5);
                            if (!mapValue.containsKey(raw_contact_id)) {
                                mapValue.put(raw_contact_id, phone);
                                contactsMap.put(calculateMD5, mapValue);
                            }
                        } else {
                            Map<Integer, String> map1 = new HashMap<Integer, String>();
                            map1.put(raw_contact_id, phone);
                            contactsMap.put(calculateMD5, map1);
                        }
                        // phoneMap keeps one owner per number. The new item replaces the stored
                        // one unless the stored display name sorts earlier by String.compareTo.
                        // For example, with stored "Li" and new "Wang", "Li".compareTo("Wang") <
                        // 0, so a copy of the Li item is put back and Li stays the owner. A stored
                        // item with an empty name is always replaced.
                        ObjectItem obj1 = new ObjectItem();
                        obj1.setData1(contact.getDisplay_name());
                        obj1.setData2(String.valueOf(raw_contact_id));
                        if (phoneMap.containsKey(phone)) {
                            ObjectItem item = phoneMap.get(phone);
                            if (item != null && !TextUtils.isEmpty(item.getData1())) {
                                if (item.getData1().compareTo(obj1.getData1()) < 0) {
                                    obj1 = item.clone();
                                }
                            }
                        }
                        phoneMap.put(phone, obj1);
                    }
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Emails are stored as plain data1 strings with no type or row id, unlike
                    // phones.
                    contact.getEmailList().add(data1);
                }
            }
        } catch (Exception e) {
            // Any exception inside the loop stops the read. The finally still closes the cursor,
            // and everything collected so far is published below as if it were complete.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The same collections go to both the application object and DataManager, so a later
        // change made through either one is visible through the other. Each call replaces whatever
        // the previous read stored.
        mApp.setContactList(list);
        mApp.setContactsById(idMap);
        mApp.setObjectItems(phoneMap);
        mApp.setIndexedLabels(contactsMap);
        mApp.setObjectGroups(weChatMap);

        DataManager.getInstance(context).setContactsAll(list);
        DataManager.getInstance(context).setId2ContactMap(idMap);
        DataManager.getInstance(context).setPhone2NameMap(phoneMap);
        DataManager.getInstance(context).setContactsMap(contactsMap);
        DataManager.getInstance(context).setWeChatMap(weChatMap);
        return list;
    }

    /**
     * 将Cursor中的联系人数据解析为一个联系人对象
     */
    public ContactsBean parseCursor(Context context, Cursor cursor) {
        // Every row rewrites raw_contact_id, _id, display name, ringtone and starred, so the last
        // row's values stand, while the list fields accumulate across rows. A null cursor gives
        // null; an empty cursor gives a bean with nothing set.
        ContactsBean contact = null;
        HashSet<String> hasAvatar = new HashSet<String>();
        if (cursor != null) {
            contact = new ContactsDBImpl();
            while (cursor.moveToNext()) {
                // 遍历所有的当前联系人的当前类型的所有数据
                String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                String data1 = cursor.getString(cursor.getColumnIndex(Data.DATA1));
                String data2 = cursor.getString(cursor.getColumnIndex(Data.DATA2));
                String data3 = cursor.getString(cursor.getColumnIndex(Data.DATA3));
                int id = cursor.getInt(cursor.getColumnIndex(Data._ID));
                int contactId = cursor.getInt(cursor.getColumnIndex(Data.CONTACT_ID));
                contact.setRaw_contact_id(cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID)));
                // set_id stores the aggregate contact id as a string, not the Data row id read
                // above.
                contact.set_id(String.valueOf(contactId));

                Log.d("getContactById", "id : " + id + ", contactId : " + contactId);

                String display_name = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
                contact.setDisplay_name(display_name);
                contact.setCustomRingtone(cursor.getString(cursor.getColumnIndex(RawContacts.CUSTOM_RINGTONE)));
                contact.setStarred(cursor.getInt(cursor.getColumnIndex(RawContacts.STARRED)) == 1 ? true : false);

                // 解析拿出来的联系人数据，根据TYPE进一步进行数据的拼装
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.setName(display_name);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    ObjectItem obj = new ObjectItem();
                    obj.set_id(id);
                    obj.setData1(data1);
                    obj.setData2(data2);
                    // Uses the same phone type mapping as readContacts, but data1 keeps the number
                    // exactly as stored, spaces and dashes included.
                    if ("0".equals(data2)) {
                        obj.setData3(data3);
                    } else if ("1".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_home);
                    } else if ("2".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_mobile);
                    } else if ("3".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_work);
                    } else if ("4".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_fax_work);
                    } else if ("5".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_fax_home);
                    } else if ("6".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_pager);
                    } else if ("7".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_other);
                    } else if ("8".equals(data2)) {
                        data3 = context.getString(R.string.phone_num_type_callback);
                    }
                    obj.setData3(data3);
                    obj.set_id(cursor.getInt(cursor.getColumnIndex(Data._ID)));
                    obj.setData4(cursor.getString(cursor.getColumnIndex(Phone.IS_SUPER_PRIMARY)));
                    contact.getPhonesList().add(obj);
                } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    ObjectItem obj = new ObjectItem();
                    obj.set_id(id);
                    obj.setData1(data1);
                    obj.setData2(data2);
                    // A website with no label in data3 gets the localized homepage label. The type
                    // code in data2 is kept but is not used to choose the label.
                    if (TextUtils.isEmpty(data3)) {
                        data3 = context.getString(R.string.website_type_homepage);
                    }
                    obj.setData3(data3);
                    contact.getWebsiteList().add(obj);
                } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    ObjectItem obj = new ObjectItem();
                    obj.set_id(id);
                    obj.setData1(data1);
                    obj.setData2(data2);
                    // Type 0 keeps the custom label from data3; codes 1, 2 and 3 pick the
                    // localized address labels mapped here; other codes keep data3 unchanged. Only
                    // the formatted address in data1 is stored, not its separate parts.
                    if (!"0".equals(data2)) {
                        if ("1".equals(data2)) {
                            data3 = context.getString(R.string.address_type_work);
                        } else if ("2".equals(data2)) {
                            data3 = context.getString(R.string.address_type_home);
                        } else if ("3".equals(data2)) {
                            data3 = context.getString(R.string.address_type_other);
                        }
                    }
                    obj.setData1(data1);
                    obj.setData2(data2);
                    obj.setData3(data3);
                    contact.getAddressList().add(obj);
                } else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
                    // Reads the full-size photo through the photo URI. If opening or reading it
                    // throws, the catch falls back to the thumbnail blob in data15. If the stream
                    // read returns null without throwing, no photo is set and the thumbnail is not
                    // tried.
                    Uri uri;
                    byte[] readStream = null;
                    try {
                        String uriString = cursor.getString(cursor.getColumnIndex(Photo.PHOTO_URI));
                        uri = Uri.parse(uriString);
                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        readStream = ContactsUtils.readStreamBytes(inputStream);
                        if (readStream != null) {
                            contact.setPhoto(readStream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 读取头像文件失败时改用data15中的缩略图
                        byte[] data15 = cursor.getBlob(cursor.getColumnIndex(Data.DATA15));
                        if (data15 != null) {
                            contact.setPhoto(data15);
                        }
                    }
                } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    ObjectItem obj = new ObjectItem();
                    obj.set_id(id);
                    obj.setData1(data1);
                    obj.setData2(data2);
                    // data1 carries the company name and data4 the job title, per the provider's
                    // organization columns.
                    obj.setData4(cursor.getString(cursor.getColumnIndex(Data.DATA4)));
                    if (!"0".equals(data2)) {
                        if ("1".equals(data2)) {
                            data3 = context.getString(R.string.organization_type_work);
                        } else if ("2".equals(data2)) {
                            data3 = context.getString(R.string.organization_type_other);
                        }
                    }
                    obj.setData3(data3);
                    contact.getOrganizationList().add(obj);
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.getEmailList().add(data1);
                } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Only birthday events are kept; other event types are ignored. When there are
                    // several birthday rows, the last one read wins.
                    String type = data2;
                    if (String.valueOf(Event.TYPE_BIRTHDAY).equals(type)) {
                        contact.birthday = data1;
                    }
                } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // A later note row overwrites an earlier one.
                    contact.note = data1;
                } else if (GroupMembership.CONTENT_ITEM_TYPE.endsWith(mimeType)) {
                    // Group membership rows hold the group's row id in data1. It is resolved to a
                    // title through GroupManager, and ids with no title are left out. A
                    // non-numeric data1 makes parseLong throw out of this method.
                    long groupid = Long.parseLong(data1);
                    String groupTitle = GroupManager.getInstance().getGroupTitle(context, groupid);
                    if (!TextUtils.isEmpty(groupTitle)) {
                        contact.getGroupList().add(groupTitle);
                    }
                }
            }
            // The cursor is closed here, so callers must not use it after passing it in.
            cursor.close();
        }
        return contact;
    }

    /**
     * 删除系统联系人
     */
    public static boolean deleteContact(Context context, String rawContactId) {
        // 根据ID删除data中的相应数据
        ContentResolver resolver = context.getContentResolver();
        // Data rows are removed first, then the raw contact row. The return value reports only
        // whether data rows were removed; the outcome of the raw_contacts delete is not returned.
        int mRows = resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=?", new String[]{rawContactId + ""});

        // 根据id删除raw_contacts中的数据
        int deleteResult = resolver.delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?", new String[]{rawContactId + ""});
        // When the raw delete affects no row, the raw contact is explicitly flagged deleted = 1,
        // which every query in this class filters out.
        if (deleteResult == 0) {
            // 删除失败时将其标记为已删除
            ContentValues values = new ContentValues();
            values.put(RawContacts.DELETED, 1);
            resolver.update(RawContacts.CONTENT_URI, values, RawContacts._ID + " = ?", new String[]{rawContactId + ""});
        }
        return mRows > 0;
    }

    /**
     * Each contact adds two delete operations, one for its raw contact URI and one for its Data
     * rows. A batch is sent whenever i is a multiple of 10: the first goes at i = 0 with 2
     * operations, the next at i = 10 with 22 operations for 11 contacts, and the rest are sent
     * after the loop. result sums ContentProviderResult counts, two per contact, not the number of
     * contacts. A null list gives -1 and an empty list gives 0.
     */
    public static int deleteContacts(Context context, List<ContactsBean> list) {

        if (list != null) {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            List<ContentProviderOperation> tmp = new ArrayList<ContentProviderOperation>();
            int result = 0;
            for (int i = 0; i < list.size(); i++) {
                ContactsBean c = list.get(i);

                ContentProviderOperation op = ContentProviderOperation
                        .newDelete(
                                ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/raw_contacts/"), Integer.valueOf(c.getRaw_contact_id())))
                        .build();
                operations.add(op);
                ContentProviderOperation op2 = ContentProviderOperation.newDelete(Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(c.getRaw_contact_id()) + ""}).build();
                operations.add(op2);
                // tmp only serves as a flag that operations are pending after the last full batch;
                // its own contents are never sent. For three contacts, i = 0 sends 2 operations, i
                // = 1 and i = 2 leave 4 in operations, tmp is non-empty, and the final call sends
                // those 4, so the method returns 6.
                tmp.addAll(operations);
                // 每10个联系人批量提交一次
                if ((i % 10) == 0) {
                    try {
                        result += resolver.applyBatch(ContactsContract.AUTHORITY, operations).length;
                        // If applyBatch throws, operations is not cleared, so those operations are
                        // sent again with the next batch; tmp is cleared either way.
                        operations.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tmp.clear();
                }
            }
            if (tmp.size() > 0) {
                try {
                    result += resolver.applyBatch(ContactsContract.AUTHORITY, operations).length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
        return -1;
    }

    // 获得通讯录中有生日记录的联系人及其生日信息
    public static Map<Integer, BirthdayBean> getBirthdayContacts(Context context) {
        // Keyed by raw contact id. Name rows are selected too, but only event rows of birthday
        // type build a bean, and the contact name comes from that row's display name.
        Map<Integer, BirthdayBean> birthdayMap = new HashMap<Integer, BirthdayBean>();

        String sql = " " + ContactsContract.Data.RAW_CONTACT_ID + " in (" + "select " + ContactsContract.RawContacts._ID
                + " from " + "raw_contacts" + " where " + ContactsContract.RawContacts.DELETED + " = 0 ) and "
                + ContactsContract.Data.MIMETYPE + " in (?,?)";
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, null, sql,
                        new String[]{StructuredName.CONTENT_ITEM_TYPE, Event.CONTENT_ITEM_TYPE},
                        ContactsContract.Data.RAW_CONTACT_ID + " desc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                String data1 = cursor.getString(cursor.getColumnIndex(Data.DATA1));
                String data2 = cursor.getString(cursor.getColumnIndex(Data.DATA2));
                if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    String type = data2;
                    if (String.valueOf(Event.TYPE_BIRTHDAY).equals(type)) {
                        BirthdayBean bean = new BirthdayBean();
                        bean.setContact_name(cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME)));
                        int raw_contact_id = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                        bean.setRaw_contact_id(raw_contact_id + "");
                        bean.setBirthday(data1);
                        // Rows arrive by raw contact id descending. containsKey keeps the first
                        // birthday read for each raw contact, so a second birthday row of the same
                        // raw contact is ignored.
                        if (!birthdayMap.containsKey(raw_contact_id)) {
                            birthdayMap.put(raw_contact_id, bean);
                        }
                    }
                }
            }
            cursor.close();
        }
        return birthdayMap;
    }

    public List<ContactsBean> getWxMatchContacts(Context context) {
        // Produces one bean per matching Data row, not one per contact, so a raw contact with two
        // phone numbers appears twice. Each bean carries only the raw id and display name, and
        // beans come ordered by display name.
        List<ContactsBean> list = new ArrayList<ContactsBean>();
        String sql = " " + Data.RAW_CONTACT_ID + " in (" + "select " + RawContacts._ID + " from " + "raw_contacts"
                + " where " + RawContacts.DELETED + "  = 0" + ")" + " and " + Data.MIMETYPE + " in (?,?,?,?)";
        Cursor cursor = context
                .getContentResolver()
                .query(
                        Data.CONTENT_URI,
                        null,
                        sql,
                        new String[]{Phone.CONTENT_ITEM_TYPE,
                                "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline"},
                        " " + Data.DISPLAY_NAME + " ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactsBean contact = new ContactsDBImpl();
                contact.setRaw_contact_id(cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID)));
                contact.setDisplay_name(cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME)));
                list.add(contact);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Fills self's wechat map for one number, using rows of the external account whose data1
     * equals phone exactly as passed. Results are filed under the formatted form of that number.
     */
    public void getWeChatDataFromSystemDB(ContactsBean self, Context context, String phone) {
        ContentResolver cr = context.getContentResolver();
        String formatPhone = ContactsUtils.formatPhoneNumber(phone);
        Cursor cursor = cr.query(Data.CONTENT_URI, null, "account_type = ? and data1 = ?", new String[]{
                "com.tencent.mm.account", phone}, " contact_id ");
        if (cursor != null) {
            int count = 0;
            while (cursor.moveToNext()) {
                // 有查询结果时先清除该号码原有的微信数据
                if (count == 0 && self.getWechatMap().containsKey(formatPhone)) {
                    self.getWechatMap().remove(formatPhone);
                }
                ++count;
                String mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                String display_name = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
                String data1 = cursor.getString(cursor.getColumnIndex(Data.DATA1));
                String data2 = cursor.getString(cursor.getColumnIndex(Data.DATA2));
                String data3 = cursor.getString(cursor.getColumnIndex(Data.DATA3));
                int id = cursor.getInt(cursor.getColumnIndex(Data._ID));
                // Both mime types build the same item (row id, data1, display name, mime type)
                // into one list per number; data4 is what tells chat rows from timeline rows. Rows
                // of any other mime type are read but not stored.
                if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(mimeType)) {
                    ObjectItem obj = new ObjectItem();
                    obj.set_id(id);
                    obj.setData1(data1);
                    obj.setData2(display_name);
                    obj.setData4(mimeType);
                    List<ObjectItem> objList = null;
                    if (!self.getWechatMap().containsKey(formatPhone)) {
                        objList = new ArrayList<ObjectItem>();
                    } else {
                        objList = self.getWechatMap().get(formatPhone);
                    }
                    objList.add(obj);
                    self.getWechatMap().put(formatPhone, objList);
                } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline".equals(mimeType)) {
                    ObjectItem obj = new ObjectItem();
                    obj.set_id(id);
                    obj.setData1(data1);
                    obj.setData2(display_name);
                    obj.setData4(mimeType);
                    List<ObjectItem> objList = null;
                    if (!self.getWechatMap().containsKey(formatPhone)) {
                        objList = new ArrayList<ObjectItem>();
                    } else {
                        objList = self.getWechatMap().get(formatPhone);
                    }
                    objList.add(obj);
                    self.getWechatMap().put(formatPhone, objList);

                }
            }
            cursor.close();
        }
    }
}
