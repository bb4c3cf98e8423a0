package so.contacts.hub.businessbean.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.HotRadar;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.SmsInfo;
import so.contacts.hub.helper.ContactsUtils;

public class SmsInfoDBImpl extends SmsInfo {
    public static final String SMS_URI_ALL      = "content://sms/";
    public static final String SMS_URI_INBOX    = "content://sms/inbox";
    public static final String SMS_URI_SEND     = "content://sms/sent";
    public static final String SMS_URI_DRAFT    = "content://sms/draft";
    
    
    public SmsInfoDBImpl() {
    }
    
    public boolean deleteSmsInfo(Context pContext,SmsInfo smsInfo){
        Uri deleteSms = Uri.parse("content://sms/");
        // The message is matched by its _id alone, and the result is true only when at least one
        // row was deleted.
        int delSmsResult = pContext.getContentResolver().delete(deleteSms,"_id=?",new String[]{smsInfo._id+""});
        if(delSmsResult>0){
            return true;
        }else{
            return false;
        }
    }
    

    public List<SmsInfo> getConversationsByContactId(Context pContext,List<ObjectItem> objectItems) {

        Cursor cursor = null;
        // A null or empty list returns null rather than an empty list, so callers must check for
        // both.
        if(objectItems == null || objectItems.size() == 0){
            return null;
        }
        // Builds one "?" placeholder per item with a non-empty data1. Null items and empty numbers
        // are skipped, so the placeholder count always equals the size of addresses.
        StringBuffer buffer = new StringBuffer();
        List<String> addresses = new ArrayList<String>();
        for (ObjectItem item : objectItems) {
            if (item != null && !TextUtils.isEmpty(item.getData1())) {

                // 号码作为查询参数传入，避免拼接进SQL
                buffer.append("?,");
                addresses.add(item.getData1());
            }
        }
        // Trims the trailing comma, so two numbers give "?,?".
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);

        }

        // Selects every message in any thread where one of the given numbers appears, so replies
        // sent to those numbers are included too.
        String conditionId = " thread_id in ( select distinct thread_id from sms where address in( " + buffer.toString() + " ) order by date )";
        String[] projection = new String[] { "_id", "thread_id", "address", "person", "body", "date", "read", "status", "type" };
        List<SmsInfo> smsInfos = new ArrayList<SmsInfo>();

        SmsInfo smsInfo;
        try {
            Uri uri = Uri.parse(SMS_URI_ALL);
            cursor = pContext.getContentResolver().query(uri, projection, conditionId,
                    addresses.toArray(new String[addresses.size()]), "date");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int id = cursor.getColumnIndex("_id");
                    final int threadId = cursor.getColumnIndex("thread_id");
                    final int address = cursor.getColumnIndex("address");
                    final int person = cursor.getColumnIndex("person");
                    final int body = cursor.getColumnIndex("body");
                    final int date = cursor.getColumnIndex("date");
                    final int read = cursor.getColumnIndex("read");
                    final int status = cursor.getColumnIndex("status");
                    final int type = cursor.getColumnIndex("type");

                    // Column indexes are looked up once, before the loop, and reused for each row.
                    do {
                        smsInfo = new SmsInfo();
                        smsInfo._id = cursor.getInt(id);
                        smsInfo.threadId = cursor.getInt(threadId);
                        smsInfo.address = cursor.getString(address);
                        smsInfo.person = cursor.getString(person);
                        smsInfo.body = cursor.getString(body);
                        smsInfo.date = cursor.getString(date);
                        smsInfo.read = cursor.getInt(read);
                        smsInfo.status = cursor.getInt(status);
                        smsInfo.type = cursor.getInt(type);
                        smsInfos.add(smsInfo);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("getConversationsByContactId", "smsInfos size : " + smsInfos.size());
        return smsInfos;
    }
    

    public List<SmsInfo> getSmsInfosByContactId(Context pContext,int contactId) {
        String[] projection = new String[] { "_id", "thread_id", "address", "person", "body", "date", "read", "status", "type" };

        String[] args = new String[] { contactId + "" };
        // Matches on the person column only, with the contact id bound as a string and rows sorted
        // by date ascending.
        Cursor cursor = pContext.getContentResolver().query(Uri.parse(SMS_URI_ALL), projection, " person = ? ", args, "date");

        List<SmsInfo> smsInfos = new ArrayList<SmsInfo>();

        SmsInfo smsInfo;
        if (cursor.moveToFirst()) {
            final int id = cursor.getColumnIndex("_id");
            final int threadId = cursor.getColumnIndex("thread_id");
            final int address = cursor.getColumnIndex("address");
            final int person = cursor.getColumnIndex("person");
            final int body = cursor.getColumnIndex("body");
            final int date = cursor.getColumnIndex("date");
            final int read = cursor.getColumnIndex("read");
            final int status = cursor.getColumnIndex("status");
            final int type = cursor.getColumnIndex("type");

            do {
                smsInfo = new SmsInfo();
                smsInfo._id = cursor.getInt(id);
                smsInfo.threadId = cursor.getInt(threadId);
                smsInfo.address = cursor.getString(address);
                smsInfo.person = cursor.getString(person);
                smsInfo.body = cursor.getString(body);
                smsInfo.date = cursor.getString(date);
                smsInfo.read = cursor.getInt(read);
                smsInfo.status = cursor.getInt(status);
                smsInfo.type = cursor.getInt(type);
                smsInfos.add(smsInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return smsInfos;
    }

    /**
     * 获取短信type消息效验点数
     * @param date 多少天之前
     * @return Map<String, HotRadar>
     */
    public Map<String, HotRadar> getSmsPoint(Context pContext,int date,long currenttimemillis){
        // The map is keyed by the contact's data2 value, which is also stored as raw_contact_id.
        Map<String, HotRadar> map = new HashMap<String, HotRadar>();
        HotRadar hotRadar = null;
        // The cutoff is now minus date days in milliseconds. For example, date = 7 keeps only
        // messages newer than 604,800,000 ms before currenttimemillis, newest first.
        Cursor c = pContext.getContentResolver().query(Uri.parse("content://sms/"), null," date > ?", new String[]{(currenttimemillis - (long)date * (24L * 3600L * 1000L)) + ""}," date desc ");
        if (c != null) {
            Map<String, ObjectItem> phone2NameMap = DataManager.getInstance(pContext).getPhone2NameMap();
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                // The sender address is normalised with formatPhoneNumber before the lookup, so it
                // matches only if the map keys use the same format. Numbers not in the map add
                // nothing.
                sb.append(ContactsUtils.formatPhoneNumber(c.getString(c.getColumnIndex("address"))));
                if (phone2NameMap != null) {
                    ObjectItem contactsInfo = phone2NameMap.get(sb.toString());
                    if (contactsInfo != null) {
                        // Whole days of age are subtracted from date, with truncating division.
                        // For date = 7, a message 2.6 days old has age 2, so _p = 5.
                        int _p = date - (int) ((currenttimemillis - c.getLong(c.getColumnIndex("date"))) / (24L * 3600L * 1000L));
                        // Scales linearly to a value between 0 and 2. With _p = 5 and date = 7,
                        // the point is 2 × 5 / 7 ≈ 1.43, and a message under a day old scores 2.0.
                        float point = 2.0F * ((float) _p * 1.0F / (float) date);
                        // Repeat messages from the same contact add to the existing entry, and the
                        // name is taken only from that contact's first scored message.
                        if (map.containsKey(contactsInfo.getData2())) {
                            hotRadar = map.get(contactsInfo.getData2());
                            hotRadar.point += point;
                        } else {
                            hotRadar = new HotRadar();
                            hotRadar.raw_contact_id = contactsInfo.getData2();
                            hotRadar.name = contactsInfo.getData1();
                            hotRadar.point = point;
                        }
                        map.put(contactsInfo.getData2(), hotRadar);
                    }
                }
            }
            c.close();
        }
        return map;
    }
    

    public boolean hasSmsInfo(Context pContext,int contactId) {
        // Checks whether any thread exists that contains a message whose person equals contactId,
        // with the id written directly into the selection.
        String conditionId = " thread_id in ( select distinct thread_id from sms where  person = " + contactId + " order by date )";
        String[] projection = new String[] { "_id", "thread_id", "address", "person", "body", "date", "read", "status", "type" };

        Cursor cursor = pContext.getContentResolver().query(Uri.parse(SMS_URI_ALL), projection, conditionId, null, "date");

        // True as soon as one matching row exists; no row data is read.
        boolean hasSms = cursor.moveToFirst();
        cursor.close();
        return hasSms;
    }
}
