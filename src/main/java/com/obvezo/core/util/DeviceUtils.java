/*
 * Static readers of facts about the app and the phone: version code and release channel from the
 * package manager, a device id from telephony with a settings fallback, OS release and brand from
 * Build, and the live contact count from the contacts provider. Nothing is cached, so every call
 * asks the system again and calls need no order.
 */
package com.obvezo.core.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * What the app tells its server about the device and itself.
 */
public class DeviceUtils {

    /** The app's version code, 0 when unknown. */
    public static int getAppVersion(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The release channel, from the manifest meta-data "UMENG_CHANNEL"; "default" without it. */
    public static String getChannel(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: metaData is null when the manifest declares no meta-data at
            // all, and the key may still be absent; String.valueOf also covers a value stored as a
            // number.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the default channel
        }
        return "default";
    }

    /** The phone's IMEI, or its Android id where the IMEI cannot be read. */
    public static String getDeviceCode(Application application) {
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Without phone-state permission getDeviceId throws SecurityException; clearing code
            // sends it to the ANDROID_ID fallback below.
            code = null;
        }
        // Also taken when there is no telephony service or it returns a null or empty id.
        if (TextUtils.isEmpty(code)) {
            code = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return code;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** How many contacts the phone holds (raw contacts not deleted). */
    public static long getContactCount(Context context) {
        // Only _ID is projected since just the row count is used; the selection keeps raw contacts
        // whose DELETED flag is 0.
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID }, ContactsContract.RawContacts.DELETED + "=?",
                new String[] { "0" }, null);
        // query may return null when the provider cannot be reached, which counts as no contacts.
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
