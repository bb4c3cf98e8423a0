/*
 * Reads two device facts: the last 11 characters of the SIM's line number, and whether external
 * storage is mounted.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {
    
    public static String getLocalPhoneNumber(Context context) {
        String mphone = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String linephone = tm.getLine1Number(); // 手机号码，有的可得，有的不可得
        if (TextUtils.isEmpty(linephone)) {
            mphone = "";
        } else {
            mphone = "";
            try {
                // A 14-character line number yields its final 11 characters. A number shorter than
                // 11 makes substring throw; the exception is swallowed and the empty string is
                // returned.
                mphone = linephone
                        .substring(linephone.length() - 11, linephone.length());

            } catch (Exception e) {
            }

        }
        return mphone;
    }
    
    public static boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(status);
    }
}
