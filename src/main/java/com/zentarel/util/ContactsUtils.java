/*
 * Reads and writes contact data through the Android ContactsContract provider, keyed by raw
 * contact id: it sets or replaces a raw contact's photo row, adds or updates a mobile phone row,
 * lists the raw contacts of a contact and tests for a stored photo. A photo download runs
 * setPhotoFromUrl, then downloadPhoto, then setPhoto, which stores the fetched bytes as the photo
 * blob. Both writing methods set the shared Config.modifyFromApp flag just before writing;
 * setPhone returns early for an empty number without setting it.
 */
package com.zentarel.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.obvezo.core.media.crop.CropUtil;
import com.obvezo.core.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;

import so.contacts.hub.core.Config;

public class ContactsUtils {
    private static final String SEPARATOR = String.valueOf(';');
    
    /**
     * 
     * @param resolver
     * @param url
     * @param rawContactId
     * @return result of setting the downloaded photo, else -1
     */
    public static long setPhotoFromUrl(ContentResolver resolver, String url, long rawContactId) {
        // Stays -1 unless the raw contact has at least one data row, in which case it takes that
        // row's RAW_CONTACT_ID, which equals rawContactId.
        long id = -1;
        // This existence check uses the application resolver from Config, while the photo write
        // later uses the resolver passed in.
        Cursor dataCursor = Config.Instance().getApplication().getContentResolver()
                .query(Data.CONTENT_URI, // uri
                        new String[] {
                            ContactsContract.Data.RAW_CONTACT_ID 
                        }, // projection
                        ContactsContract.Data.RAW_CONTACT_ID + "=?", // selection
                        new String[] { String.valueOf(rawContactId) }, // selectionArgs
                        null); // sortOrder
        if (dataCursor != null && dataCursor.moveToNext()) {
            id = dataCursor.getLong(0);
        }
        if (dataCursor != null) {
            dataCursor.close();
        }
        if (id != -1) {
            // The result is setPhoto's: a new row id or an update count, or -1 when the url is
            // empty or the download fails.
            return downloadPhoto(resolver,url,id);
        }
        return id;
    }

    /**
     * 
     * @param resolver
     * @param photo
     * @param rawContactId
     * @return new id if inserted, else the number of updated rows
     */
    public static long setPhoto(ContentResolver resolver, byte[] photo, long rawContactId) {
        Logger2.info("ContactsUtils", "set photo");
        ContentValues phoneValues = new ContentValues();
        long phoneId = -1;

        // Only rows of the photo MIME type for this raw contact match; when several exist, the
        // first one the cursor returns is the one updated.
        String selection = ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
        String[] selectionArgs = new String[] { String.valueOf(rawContactId),
                Photo.CONTENT_ITEM_TYPE };
        Cursor phoneCursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID }, // projection
                selection, // selection
                selectionArgs, // selectionArgs
                null); // sortOrder
        if (phoneCursor != null) {
            if (phoneCursor.moveToFirst()) {
                phoneId = phoneCursor.getLong(0);
            }
            phoneCursor.close();
        }
        phoneValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        phoneValues.put(Photo.PHOTO, photo);
        phoneValues.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        Config.modifyFromApp = true; 
        // An existing row is overwritten in place, so repeated calls for the same raw contact
        // update one row instead of adding more.
        if (phoneId >= 0) {
            Logger2.d("ContactsUtils", "update photo");
            phoneId = resolver.update(Data.CONTENT_URI, phoneValues, Data._ID + "=?",
                    new String[] { String.valueOf(phoneId) });
        } else {
            Logger2.d("ContactsUtils", "insert photo");
            // parseId takes the new row id from the last path segment of the returned URI.
            phoneId = ContentUris.parseId(resolver.insert(Data.CONTENT_URI,
                    phoneValues));
        }
        return phoneId;
    }

    /**
     * Returns the ids of all raw contacts that belong to the given contact.
     * */
    public static ArrayList<Long> getRawContactIds(ContentResolver resolver, long contactId) {
        ArrayList<Long> list = new ArrayList<Long>();
        Cursor rawCursor = null;
        try {
            rawCursor = resolver
                    .query(ContactsContract.RawContacts.CONTENT_URI, // uri
                            new String[] {
                                ContactsContract.RawContacts._ID
                            }, // projection
                            ContactsContract.RawContacts.CONTACT_ID + "=" + contactId, // selection
                            null, // selectionArgs
                            null); // sortOrder
            if (rawCursor != null) {
                while (rawCursor.moveToNext()) {
                    list.add(rawCursor.getLong(0));
                }
            }
        } finally {
            if (rawCursor != null) {
                rawCursor.close();
            }
        }
        // An empty list means the query returned no rows or no cursor.
        return list;
    }
    /**
     * 
     * @param resolver
     * @param newPhone
     * @param rawContactId
     * @param forceUpdate whether an existing matching entry is updated
     */
    public static void setPhone(ContentResolver resolver, String newPhone, long rawContactId , boolean forceUpdate) {
        Logger2.info("ContactsUtils", "set newPhone");
        // A null or empty number returns without querying or writing anything.
        if (TextUtils.isEmpty(newPhone))
            return;
        ContentValues phoneValues = new ContentValues();
        long phoneId = -1;

        // The match is on the exact number string, so "555 1234" and "5551234" are different
        // entries and the second would be inserted as a new row.
        String[] selectionArgs = new String[] { String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE , newPhone};
        Cursor phoneCursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID }, // projection
                Data.RAW_CONTACT_ID  + "=? AND " + Data.MIMETYPE + "=? AND "+Phone.NUMBER +"=?", // selection
                selectionArgs, // selectionArgs
                null); 
        if (phoneCursor != null) {
            if (phoneCursor.moveToFirst()) {
                phoneId = phoneCursor.getLong(0);
            }
            phoneCursor.close();
        }
        phoneValues.put(Data.RAW_CONTACT_ID, rawContactId);
        phoneValues.put(Phone.NUMBER, newPhone);
        phoneValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE );
        // Inserted and force-updated rows are always typed mobile, replacing any type an updated
        // row had.
        phoneValues.put(Phone.TYPE, Phone.TYPE_MOBILE);

        Config.modifyFromApp = true; 
        // When a matching row exists and forceUpdate is false, nothing is written, though the
        // modify flag has already been set.
        if (phoneId >= 0) {
            if (forceUpdate) {
                resolver.update(Data.CONTENT_URI, phoneValues, Data._ID + "=?", new String[] { String.valueOf(phoneId) });
            }
        } else {
            resolver.insert(Data.CONTENT_URI, phoneValues);
        }
    }


    public static boolean hasPhoto(Context c, long id) {
        Cursor c2 = null;
        try {
            // The id is matched against RAW_CONTACT_ID, so it must be a raw contact id, not a
            // contact id.
            c2 = c.getContentResolver().query(Data.CONTENT_URI, 
                    new String[] {Photo.PHOTO}, Data.RAW_CONTACT_ID+"=? AND "+Data.MIMETYPE+"=?", new String[] {String.valueOf(id), Photo.CONTENT_ITEM_TYPE}, null);
            // Only the first photo row is inspected, and a row whose PHOTO blob is null counts as
            // no photo.
            if (c2 != null && c2.moveToFirst() && !c2.isNull(0)) {
                return true;
            }
            return false;
        } finally {
            if (c2 != null)
                c2.close();
        }
        
    }

    /**
     * Bitmap转化成字节数组
     * */
    public static byte[] bitmapToBytes(Bitmap bm) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        if (bm != null) {
            try {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                // ByteArrayOutputStream keeps its buffer after close, so toByteArray still returns
                // the full image; a null bitmap yields null.
                bytes = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }

    private static long downloadPhoto(ContentResolver resolver, String url, long rawContactId) {
        long phoneId = -1;
        // An empty or null url returns -1 without any request.
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = null;
            try {
                // The downloaded bytes go to setPhoto as they are, without being decoded as an
                // image, so whatever the server returns is stored as the photo.
                byte[] photo = Config.getApiHttp().request(url, true).execute().readBytes();
                phoneId = setPhoto(resolver, photo, rawContactId);
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return phoneId;
            } finally {
                if (bitmap != null)
                    bitmap.recycle();
                CropUtil.recycle(null);
            }
        }
        return phoneId;
    }

}
