/*
 * Static helpers for a contacts and group-chat app, used for photo loading and resizing,
 * phone-number cleanup, time labels, calls and SMS, circle system-message text and
 * contact-provider updates. Phone numbers go through formatPhoneNumber or normalizePhoneNumber
 * before they are used as keys in the maps held by DataManager and ContactsApp, so those maps must
 * be keyed in the same form. Circle helpers read and change the chat-room and listener maps shared
 * through ContactsApp. Image helpers chain together: rotateImageFile and compressImageFile decode
 * through loadScaledBitmap, which bounds both sides to 960 pixels through decodeSampledBitmap.
 */
package so.contacts.hub.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvezo.core.util.IntentFactory;
import com.evrezo.aidl.ITelephony;
import com.evrezo.aidl.TelephonyStub;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.jivesoftware.smackx.muc.MultiUserChat;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.AuthMobiles;
import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.ContactInfo;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.SmsInfo;
import so.contacts.hub.businessbean.UserMobiles;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.businessbean.impl.SmsInfoDBImpl;
import so.contacts.hub.businessbean.msgbody.CircleSystemMsg;
import so.contacts.hub.businessbean.msgbody.SystemMsg;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.util.phone.sim.DefaultSimInfo;
import so.contacts.hub.util.phone.sim.HtcSimInfo;
import so.contacts.hub.util.phone.sim.HuaweiSimInfo;
import so.contacts.hub.util.phone.sim.MotorolaSimInfo;
import so.contacts.hub.util.phone.sim.SamsungSimInfo;
import so.contacts.hub.util.phone.sim.SimModelMatcher;
import so.contacts.hub.service.DataManagerService;
import so.contacts.hub.service.TakeOverSystemContactsService;
import so.contacts.hub.ui.circle.ContactsSelectActivity;
import so.contacts.hub.ui.circle.RoomChatActivity;
import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class ContactsUtils {

    /**
     * Builds an intent for the system crop action with a 1:1 aspect ratio and a 180x180 output;
     * with return-data set, the cropped bitmap is expected back in the result extras instead of a
     * file.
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
     * Reads every data row of the given raw contact and decodes the bytes of its photo row;
     * returns null when there is no photo row, the query fails or the bytes can't be decoded.
     */
    public static Bitmap loadContactPhoto(Context context, String raw_contact_id) {
        byte[] data = null;
        Bitmap bitmap = null;
        Uri uri = Uri.parse("content://com.android.contacts/data");
        ContentResolver resolver = context.getContentResolver();
        String where = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?";
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, where, new String[] {
                raw_contact_id
            }, null);
            // If several photo rows exist, each one overwrites data, so the last photo row read
            // wins.
            while (cursor != null && cursor.moveToNext()) {
                String mimetype = cursor.getString(cursor
                        .getColumnIndex(android.provider.ContactsContract.Data.MIMETYPE));
                if (mimetype.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                    try {
                        Uri photo_uri = Uri.parse(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.PHOTO_URI)));
                        // Tries the full-size photo through the row's photo URI first;
                        // readStreamBytes closes the stream after reading it.
                        data = readStreamBytes(context.getContentResolver().openInputStream(photo_uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If opening or reading the photo URI throws (for example, the column is
                        // null and Uri.parse fails), the row's DATA15 blob is used instead.
                        data = cursor.getBlob(cursor
                                .getColumnIndex(android.provider.ContactsContract.Data.DATA15));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    /**
     * Copies the bitmap onto a transparent canvas clipped to a rounded rectangle with corner
     * radius roundPx; on OutOfMemoryError the input bitmap is returned unchanged.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float roundPx) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // The canvas starts fully transparent, so pixels outside the rounded shape stay
            // transparent in the result.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was drawn,
            // which turns that rectangle into a mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * Shrinks one of the requested sides so the thumbnail keeps the bitmap's aspect ratio before
     * ThumbnailUtils scales and center-crops to that size.
     */
    public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        // For a portrait or square source the width is derived from the height, and otherwise the
        // height from the width; e.g. a 200x400 bitmap with height 100 gives width (200/400)*100 =
        // 50.
        if (h >= w) {
            width = (int) (((w * 1.0) / h) * height);
        } else {
            height = (int) (((h * 1.0) / w) * width);
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    /**
     * Decodes a file with a power-of-two sample size so neither side is larger than the request,
     * retrying at lower resolutions if memory runs out.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        final int width = options.outWidth;
        final int height = options.outHeight;
        int sampleSize = 1;
        // The first pass read only the bounds; the factor doubles until both sides fit, e.g.
        // 4000x3000 with a 960x960 request goes 1, 2, 4, 8, giving 500x375.
        while ((width / sampleSize > reqWidth) || (height / sampleSize > reqHeight)) {
            sampleSize *= 2;
        }
        Bitmap bm = null;
        int count = 1;
        // At most three decode attempts are made (count 1 to 3), each failure doubling the sample
        // size again; null is returned if all fail.
        do {
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            try {
                bm = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                Log.w("imageCache",
                        "getResizedImageData - image too big (OutOfMemoryError)," + filePath);
            }
            sampleSize = sampleSize * 2;
            count++;
        } while (bm == null && count < 4);
        return bm;
    }

    /**
     * Picks a per-model SIM reader from the device model and manufacturer; checks run in order, so
     * a model matching an earlier test never reaches a later one, and unmatched models use the
     * default reader.
     */
    public static String getSimCarrierName(Context context, int slotId) {
        String deviceModel = android.os.Build.MODEL;
        String operator;
        if (deviceModel.startsWith("HTC 802")) {
            operator = HtcSimInfo.getSimOperator(context, slotId);
        } else if (deviceModel.equalsIgnoreCase("DOOV D30")) {
            operator = getSimOperatorFromSettings(context, slotId);
        } else if (deviceModel.startsWith("GT")
                && android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            operator = SamsungSimInfo.getSimOperator(context, slotId);
        } else if (SimModelMatcher.isSupported(deviceModel)) {
            operator = SimModelMatcher.getSimOperator(context, slotId);
        } else if (deviceModel.equalsIgnoreCase("HUAWEI P6-C00")) {
            operator = HuaweiSimInfo.getSimOperator(context, slotId);
        } else if (deviceModel.contains("xt882") || deviceModel.contains("XT882")) {
            operator = MotorolaSimInfo.getSimOperator(context, slotId);
        } else {
            operator = DefaultSimInfo.getSimOperator(context, slotId);
        }
        return operator;
    }

    /**
     * Finds the circle member whose op_u_id equals op_uid and returns the local contact name for
     * that member's number, or the masked first mobile if no local name is found; returns an empty
     * string when there are no members or no match.
     */
    public static String getMemberDisplayName(Context context, String op_uid,
            List<CircleInfo.CircleMember> members) {
        String displayString = "";
        if (members == null || members.size() == 0) {
            return "";
        }
        for (CircleInfo.CircleMember item : members) {
            if (item == null) {
                continue;
            }
            // Only the first matching member is used; every path inside this block ends with a
            // return or break.
            if (!TextUtils.isEmpty(op_uid)
                    && !TextUtils.isEmpty(item.op_u_id)
                    && op_uid.equals(item.op_u_id)) {
                if (item.mobiles == null || item.mobiles.isEmpty()) {
                    break;
                }
                // The masked number is the fallback, e.g. 13800138000 becomes 138****8000.
                displayString = maskPhoneNumber(item.mobiles.get(0));
                List<String> summarys = item.mobile_summarys;
                Map<String, Map<Integer, String>> contactsAll = DataManager.getInstance(context)
                        .getContactsMap();
                Map<Integer, String> mapNumberName = null;
                if (contactsAll != null) {
                    // The first mobile summary maps to local contact entries (raw contact id to
                    // number); the first entry's number is then formatted and looked up in the
                    // phone-to-name map.
                    mapNumberName = contactsAll.get(summarys.get(0));
                }
                if (mapNumberName != null) {
                    String realPhoneNumber = mapNumberName.values().iterator().next();
                    String realName = null;
                    Map<String, ObjectItem> phone2NameMap = DataManager.getInstance(context).getPhone2NameMap();
                    if (phone2NameMap != null) {
                        ObjectItem objItem = phone2NameMap.get(formatPhoneNumber(realPhoneNumber));
                        if (objItem != null) {
                            realName = objItem.getData1();
                            return realName;
                        }
                    }
                }
                // A matching member with no local name leaves the masked number as the result.
                break;
            }
        }
        return displayString;
    }

    /**
     * Turns a circle system message in JSON into display text for its _type (1 left, 2 removed by
     * the owner, 3 joined or invited, 4 icon changed, 5 name changed); returns null for empty or
     * unparsable JSON and an empty string for any other type.
     */
    public static String buildCircleMsgText(Context context, MsgInfo msgInfo, String msgStr,
            List<CircleInfo.CircleMember> currentMembers, long msg_row_id, String from) {
        String text = null;
        if (TextUtils.isEmpty(msgStr)) {
            return text;
        }
        SystemMsg systemMsg = new Gson().fromJson(msgStr, SystemMsg.class);
        if (systemMsg == null) {
            return text;
        }
        CircleInfo.CircleMember member = null;
        CircleSystemMsg circleSystemMsg = null;
        String name = "";
        // Types 4 and 5 are parsed a second time as CircleSystemMsg to read circle-specific fields
        // such as the new name; for them the actor name comes from the switch below instead of
        // name.
        if (4 == systemMsg._type || 5 == systemMsg._type) {
            circleSystemMsg = new Gson().fromJson(msgStr, CircleSystemMsg.class);
        } else {
            if (TextUtils.isEmpty(systemMsg.op_uid)) {
                name = getDisplayNameByPhone(context, systemMsg.mobile);
            } else if (systemMsg.op_uid.equals(Config.getUser().op_uid)) {
                name = "您";
            } else {
                if (currentMembers != null && !currentMembers.isEmpty()) {
                    for (CircleInfo.CircleMember item : currentMembers) {
                        if (!TextUtils.isEmpty(item.op_u_id)
                                && item.op_u_id.equals(systemMsg.op_uid)) {
                            member = item;
                            break;
                        }
                    }
                }
                // A sender not found among the current members is named from the phone number
                // carried in the message.
                if (member == null) {
                    name = getDisplayNameByPhone(context, systemMsg.mobile);
                } else {
                    List<String> summarys = member.mobile_summarys;
                    name = getDisplayNameByPhone(context, member.mobiles.get(0));
                    Map<String, Map<Integer, String>> contactsAll = DataManager.getInstance(context)
                            .getContactsMap();
                    if (contactsAll != null) {
                        Map<Integer, String> mapNumberName = contactsAll.get(summarys.get(0));
                        if (mapNumberName != null) {
                            Integer id = mapNumberName.keySet().iterator().next();
                            String dispalyPhone = mapNumberName.values().iterator().next();
                            // A positive raw contact id means the member's number belongs to a
                            // local contact, so that contact's number is used for the name lookup
                            // instead of the member's first mobile.
                            if (!TextUtils.isEmpty(id + "") && id > 0) {
                                name = getDisplayNameByPhone(context, dispalyPhone);
                            }
                        }
                    }
                }
            }
        }
        // From here text is non-null, so a known message type with nothing to add still yields an
        // empty string rather than null.
        text = "";
        String admin = "圈主";
        switch (systemMsg._type) {
            case 1:
                text = name + "退出了圈子";
                break;
            case 2:
                text = name + "被圈主踢出了圈子";
                // Extra handling runs only when the removed user is the current user, the room id
                // is known and the message hasn't been handled yet (or there is no stored
                // message).
                if (!TextUtils.isEmpty(systemMsg.op_uid) && !TextUtils.isEmpty(from)
                        && systemMsg.op_uid.equals(Config.getUser().op_uid)
                        && (msgInfo == null || msgInfo.getMsg_is_handler() == 0)) {
                    Map<String, MultiUserChat> chatRooms = ((ContactsApp) context
                            .getApplicationContext()).getChatRooms();
                    if (chatRooms != null && chatRooms.containsKey(from)) {
                        MultiUserChat mChat = ((ContactsApp) context.getApplicationContext())
                                .getChatRooms().get(from);
                        if ((((ContactsApp) context.getApplicationContext()).getRoomStates() != null)
                                && ((ContactsApp) context.getApplicationContext()).getRoomStates()
                                        .containsKey(from)) {
                            mChat.removeMessageListener(((ContactsApp) context
                                    .getApplicationContext()).getRoomStates().get(
                                    from));
                            ((ContactsApp) context.getApplicationContext()).getRoomStates().remove(from);
                        }
                        ((ContactsApp) context.getApplicationContext()).getChatRooms().remove(
                                from);
                    }
                    // When the chat screen for this same room is showing, a one-button notice
                    // dialog is shown and the break skips the handled flag and status update
                    // below, so in that case they are not done here.
                    if (context instanceof RoomChatActivity && ContactsApp.pendingTitle != null
                            && from.equals(ContactsApp.pendingTitle)) {
                        CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(context);
                        dialog.setTitle(R.string.circle_notice);
                        dialog.getMessageTextView().setText(R.string.kick_notice_tips);
                        dialog.getCancelButton().setVisibility(View.GONE);
                        dialog.setOkButtonClickListener(new RoomLeaveClickListener(dialog,
                                context, from));
                        dialog.show();
                        break;
                    }
                    // Marks the message handled and sets the circle row's status to 2, so the
                    // removal is not processed again.
                    Config.getCircleDBHelper().getMsgDao().setHandled(systemMsg.msg_id);
                    Config.getCircleDBHelper().getCircleDao().updateStatus(msg_row_id, 2);
                }
                break;
            case 3:
                // Without an inviter id the text just says the member joined; otherwise the
                // inviter is named as you or by member lookup.
                if (TextUtils.isEmpty(systemMsg.invit_op_u_id)) {
                    text = name + "加入了圈子";
                } else {
                    String inviter = "";
                    if (systemMsg.invit_op_u_id.equals(Config.getUser().op_uid)) {
                        inviter = "您";
                    } else {
                        inviter = getMemberDisplayName(context, systemMsg.invit_op_u_id,
                                currentMembers);
                    }
                    text = inviter + "邀请" + name + "加入了圈子";
                }
                break;
            case 4:
                // The actor defaults to the owner label when the message has no op_uid.
                if (!TextUtils.isEmpty(systemMsg.op_uid)) {
                    if (systemMsg.op_uid.equals(Config.getUser().op_uid)) {
                        admin = "您";
                    } else {
                        admin = getMemberDisplayName(context, systemMsg.op_uid, currentMembers);
                    }
                }
                text = admin + "更换了圈子图标";

                break;
            case 5:
                if (!TextUtils.isEmpty(systemMsg.op_uid)) {
                    if (systemMsg.op_uid.equals(Config.getUser().op_uid)) {
                        admin = "您";
                    } else {
                        admin = getMemberDisplayName(context, systemMsg.op_uid, currentMembers);
                    }
                }
                text = admin + "修改了圈子名称";
                // When the second parse produced an object, the new circle name is appended to the
                // text.
                if (circleSystemMsg != null) {
                    text = admin + "修改了圈子名称为:" + circleSystemMsg.circle_name;
                }
                break;
        }
        return text;
    }

    /**
     * Cleans a number for use as a lookup key: removes spaces, one of four fixed dial prefixes, an
     * international 0086, 00 or + prefix and a leading 86, then removes any dashes the platform
     * formatter adds; returns null for empty input.
     */
    public static String formatPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        String no = new StringBuffer(phone).toString();
        no = no.replace(" ", "");
        // Only the first matching prefix is removed, and only when it starts the number.
        if (no.startsWith("17951")) {
            no = no.replaceFirst("17951", "");
        } else if (no.startsWith("17911")) {
            no = no.replaceFirst("17911", "");
        } else if (no.startsWith("12593")) {
            no = no.replaceFirst("12593", "");
        } else if (no.startsWith("17909")) {
            no = no.replaceFirst("17909", "");
        }
        // 0086 is checked before the plain 00 case; any other 00 becomes +, which the next step
        // removes, e.g. 0044 2071234567 ends as 442071234567.
        if (no.startsWith("0086")) {
            no = no.replaceFirst("0086", "");
        } else if (no.startsWith("00")) {
            no = no.replaceFirst("00", "+");
        }
        if (no.startsWith("+")) {
            no = no.replace("+", "");
        }
        // Any number beginning with 86 loses those two digits, including one that had no
        // country-code prefix; e.g. +86 138 0013 8000 becomes 8613800138000 and then 13800138000.
        if (no.startsWith("86")) {
            no = no.substring(2);
        }

        // PhoneNumberUtils.formatNumber may return null; in that case null is returned.
        String canToNeterPhone = PhoneNumberUtils.formatNumber(no);
        if (null != canToNeterPhone && canToNeterPhone.contains("-")) {
            String neterPhone = canToNeterPhone.replaceAll("-", "");
            canToNeterPhone = neterPhone;
        }

        return canToNeterPhone;
    }

    /**
     * Labels a chat time: hour and minute if it falls on today's date, month and day if it falls
     * in the current year, otherwise just the year; e.g. 9:05 today gives 09:05 and 7 March this
     * year gives 03-07.
     */
    public static String formatChatTime(String timestamp, long time, Context context) {
        long timestampLong = 0;
        long lastMsgendTimeLong = 0;
        Calendar calendar = null;
        Calendar lastMsgendTimeCalendar = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = null;

        // 收到的消息的时间
        if (!TextUtils.isEmpty(timestamp)) {
            // An unparsable timestamp is logged and leaves 0, which then stands for the epoch.
            try {
                Date d = formatter.parse(timestamp);
                timestampLong = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // 最后一条信息的时间
        if (time > 0) {
            lastMsgendTimeLong = time;
        } else {
            lastMsgendTimeLong = timestampLong;
        }

        // A positive time argument takes precedence over the parsed timestamp string; both are
        // compared with the current time in the default time zone.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar = calendar1;

        Calendar clendar2 = Calendar.getInstance();
        clendar2.setTimeInMillis(lastMsgendTimeLong);
        lastMsgendTimeCalendar = clendar2;

        int mNowYear = calendar.get(Calendar.YEAR);
        int mNowMonth = calendar.get(Calendar.MONTH) + 1;
        int mNowDay = calendar.get(Calendar.DAY_OF_MONTH);

        int mLastMsgYear = lastMsgendTimeCalendar.get(Calendar.YEAR);
        int mLastMsgMonth = lastMsgendTimeCalendar.get(Calendar.MONTH) + 1;
        int mLastMsgDay = lastMsgendTimeCalendar.get(Calendar.DAY_OF_MONTH);
        int mLastMsgHour = lastMsgendTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int mLastMsgMinute = lastMsgendTimeCalendar.get(Calendar.MINUTE);

        // Day and month are compared only when the years match, so a message from the same date in
        // another year shows its year.
        if (mNowYear == mLastMsgYear) {
            if (mNowMonth == mLastMsgMonth && mNowDay == mLastMsgDay) {
                timeString = "" + (mLastMsgHour < 10 ? "0" + mLastMsgHour : mLastMsgHour);
                timeString += mLastMsgMinute < 10 ? ":0" + mLastMsgMinute : ":" + mLastMsgMinute;
            } else {
                timeString = "" + (mLastMsgMonth < 10 ? "0" + mLastMsgMonth : mLastMsgMonth);
                timeString += mLastMsgDay < 10 ? "-0" + mLastMsgDay : "-" + mLastMsgDay;
            }
        } else {
            timeString = "" + mLastMsgYear;
        }
        return timeString;
    }

    /**
     * Produces a relative label for a millisecond timestamp string using the feed_time_* string
     * resources; returns an empty string for an empty timestamp or a null context.
     */
    public static String formatRelativeTime(String timestamp, Context context) {
        String feedTime = "";
        if (TextUtils.isEmpty(timestamp) || context == null) {
            return feedTime;
        }

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The timestamp is parsed here before the guarded parse below, so a non-numeric string
        // throws NumberFormatException from this line.
        String recordTime = dateformat.format(new Date(Long.parseLong(timestamp)));
        long curMills = System.currentTimeMillis();
        String time = dateformat.format(new Date(curMills));

        int recordTimeYear = Integer
                .parseInt(recordTime.substring(0, recordTime.indexOf("-")));
        int recordTimeMonth = Integer.parseInt(recordTime.substring(recordTime.indexOf("-") + 1,
                recordTime.lastIndexOf("-")));
        int recordTimeDay = Integer.parseInt(recordTime.substring(recordTime.lastIndexOf("-") + 1,
                recordTime.lastIndexOf(" ")));
        int currentYear = Integer.parseInt(time.substring(0, time.indexOf("-")));
        int currentMonth = Integer.parseInt(time.substring(time.indexOf("-") + 1,
                time.lastIndexOf("-")));
        int currentDay = Integer.parseInt(time.substring(time.lastIndexOf("-") + 1,
                time.lastIndexOf(" ")));

        long timeStampLong = 0;
        try {
            timeStampLong = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Positive offsets are past times; the label depends on how far back the time is.
        long timeOffset = curMills - timeStampLong;
        // A time one minute or more in the future shows the full date, under a minute either way
        // shows now, and under an hour shows whole minutes, e.g. 150000 ms gives 2.
        if (timeOffset <= -60 * 1000) {
            feedTime = String.format(context.getResources().getString(R.string.feed_time_year),
                    recordTime.substring(0, 4), recordTime.substring(5, 7),
                    recordTime.substring(8, 10), recordTime.substring(11, 16));
        } else if (timeOffset < 60 * 1000) {
            feedTime = (context.getResources().getString(R.string.feed_time_now));
        } else if (timeOffset < 60 * 60 * 1000) {
            feedTime = String.format(context.getResources().getString(R.string.feed_time_minute),
                    timeOffset / 60 / 1000 + "");
        } else {
            // Past one hour, the calendar dates of the record and now decide between today,
            // yesterday, month-day and full-date labels.
            if (recordTimeYear == currentYear && recordTimeMonth == currentMonth
                    && recordTimeDay == currentDay) {

                feedTime = String.format(context.getResources().getString(R.string.feed_time_day),
                        recordTime.substring(11, 16));
            } else if (recordTimeYear == currentYear && recordTimeMonth == currentMonth
                    && currentDay - recordTimeDay == 1) {
                // Yesterday is detected only within the same month, so the last day of a month
                // seen on the 1st of the next falls through to the month-day label.
                feedTime = String.format(context.getResources()
                        .getString(R.string.feed_time_yesterday), recordTime.substring(11, 16));
            } else if (recordTimeYear == currentYear) {
                feedTime = String.format(context.getResources()
                        .getString(R.string.feed_time_month), recordTime.substring(5, 7),
                        recordTime.substring(8, 10), recordTime.substring(11, 16));
            } else {
                feedTime = String.format(context.getResources().getString(R.string.feed_time_year),
                        recordTime.substring(0, 4), recordTime.substring(5, 7),
                        recordTime.substring(8, 10), recordTime.substring(11, 16));
            }
        }

        return feedTime;
    }

    /**
     * Writes the bitmap, or a decoded copy of the file scaled to at most 960 per side, as a JPEG
     * at quality 80 into a new file named with the current milliseconds in the old file's
     * directory; returns the new path, or the old path on failure.
     */
    public static String compressImageFile(String oldImageFile, Bitmap _bitmap) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        int w, h;
        Bitmap compressBitmap = null;
        if (_bitmap == null) {
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(oldImageFile, newOpts);
            h = newOpts.outHeight;
            w = newOpts.outWidth;
            compressBitmap = loadScaledBitmap(oldImageFile);
        } else {
            h = _bitmap.getHeight();
            w = _bitmap.getWidth();
            compressBitmap = _bitmap;
        }
        int IMAGE_MAXSIZE = 960;
        if (h >= w) {
            w = (int) (((w * 1.0) / h) * IMAGE_MAXSIZE);
        } else {
            h = (int) (((h * 1.0) / w) * IMAGE_MAXSIZE);
        }
        // The directory is everything before the last slash of the old path.
        File file = new File(oldImageFile.substring(0, oldImageFile.lastIndexOf("/")),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // The bitmap is recycled after a successful compress, including a bitmap passed in by
            // the caller, so the caller must not use it afterward.
            if (compressBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                fos.flush();
                fos.close();
                compressBitmap.recycle();
            }
            Log.i("imgtest", file.getAbsolutePath() + ";" + file.length() + "  " + file.length()
                    / 1024);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return oldImageFile;
        } catch (IOException e) {
            e.printStackTrace();
            return oldImageFile;
        }
        // If the new file is missing, the original path is returned so callers still have an image
        // to use.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return oldImageFile;
    }

    /**
     * Collects the call entries of every phone number on the contact, looked up through
     * getCallLogByPhone; returns an empty list when the contact or its phone list is null or
     * empty.
     */
    public static List<CallInfo> getCallInfos(Context context, ContactsBean contactsBean) {
        List<CallInfo> callInfos = new ArrayList<CallInfo>();
        if (contactsBean == null || contactsBean.getPhonesList() == null
                || contactsBean.getPhonesList().size() <= 0) {
            return callInfos;
        }
        for (ObjectItem temp : contactsBean.getPhonesList()) {
            CallLog callLog = getCallLogByPhone(context, temp.getData1());
            if (callLog != null && callLog.getCalls() != null && callLog.getCalls().size() > 0) {
                callInfos.addAll(callLog.getCalls());
            }
        }

        return callInfos;
    }

    /**
     * Maps each A-Z sort letter to the list index of the first contact with that key, and # to the
     * first contact with any other key; this is only useful when the list is already sorted.
     */
    public static Map<String, Integer> buildSortIndexMap(List<ContactsBean> contactsBeans) {
        Map<String, Integer> sortMap = new HashMap<String, Integer>();
        for (ContactsBean contactsBean : contactsBeans) {

            String initial = contactsBean.getSortKey();
            // Only a single uppercase letter counts as a letter key; anything else, such as a
            // longer key or a digit, goes to #.
            if (initial.matches("[A-Z]")) {
                if (!sortMap.containsKey(initial)) {
                    sortMap.put(initial, contactsBeans.indexOf(contactsBean));
                }

            } else {
                if (!sortMap.containsKey("#")) {
                    sortMap.put("#", contactsBeans.indexOf(contactsBean));
                }
            }

        }
        return sortMap;
    }

    /**
     * Opens the third-party profile screen for a data row id through a vendor-specific mime type
     * and records an analytics event first; startActivity throws if no app handles that type.
     */
    public static void openWechatProfile(Context context, long wechatRaw) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        Uri mUri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(wechatRaw));
        mIntent.setDataAndType(mUri, "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile");
        MobclickAgent.onEvent(context, "click_wechat");
        context.startActivity(mIntent);
    }

    /**
     * Registers the receiver for the call-log-initialized broadcast from DataManagerService; the
     * caller must unregister it with the same context.
     */
    public static void registerSyncReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(DataManagerService.callLogInitedAction);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Places a call through the intent built by IntentFactory for the given SIM; an emergency
     * number first turns off the takeover service, and a failure to start the activity is logged
     * only.
     */
    public static void startCallWithSim(Context context, String number, int simId, boolean isFast) {
        if (!TextUtils.isEmpty(number)) {
            stopTakeOverIfEmergency(context, number);

            try {
                context.startActivity(IntentFactory.createCallIntent(number, simId, isFast));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With two SIMs, shows a list dialog with one entry per SIM whose click listener gets the
     * number; otherwise the number is called directly. Does nothing for a null context or empty
     * number.
     */
    public static void showSmsSimChooser(final Context context, String name, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }

        final String mobileNumber = number.replaceAll(" ", "");
        // hasDualSim asks the carrier readers for slots 0 and 1, so this decision costs two SIM
        // queries.
        if (ContactsUtils.hasDualSim(context)) {
            String[] items = new String[2];
            items[0] = context.getString(R.string.call_by_sim_xx, 1);
            items[1] = context.getString(R.string.call_by_sim_xx, 2);

            if (TextUtils.isEmpty(name)) {
                name = mobileNumber;
            }
            final CommonDialog dialog = CommonDialogFactory.getListCommonDialog(context);
            dialog.setListViewDatas(items);
            dialog.setTitle(context.getString(R.string.choose_sim_card, name));
            dialog.setCanceledOnTouchOutside(true);

            dialog.setListViewItemClickListener(new DialogItemClickListener(dialog, context,
                    mobileNumber));
            dialog.show();
        } else {
            ContactsUtils.callNumber(context, mobileNumber, false);
        }
    }

    /**
     * Starts the app's contact editor (new contact) or contact picker for an insert action,
     * prefilled from the phone list and contactBean; the context must be an Activity because the
     * request is started for result with request code 10.
     */
    public static void insertContactIntent(Context mContext, String str, List<String> phones,
            ContactInfo contactBean, boolean newContact) {

        Intent intent = new Intent(android.content.Intent.ACTION_INSERT);
        if (newContact) {
            intent.setClass(mContext, EditContactsActivity.class);
        } else {
            intent.setClass(mContext, ContactsSelectActivity.class);
        }
        intent.setType("vnd.android.cursor.dir/person");
        // The first phone goes into the standard phone extra; its type is mobile when
        // isMobileNumber matches and home otherwise.
        if (phones != null && phones.size() > 0) {
            String first = phones.get(0);
            intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, first);
            if (!isMobileNumber(first)) {
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);

            } else {
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            }

        }

        if (!TextUtils.isEmpty(contactBean.company)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactBean.company);
        }
        if (!TextUtils.isEmpty(contactBean.email)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactBean.email);
            intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
        }
        // An explicit name in str takes precedence over the bean's name.
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, str);
        } else if (!TextUtils.isEmpty(contactBean.name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contactBean.name);
        }
        if (!TextUtils.isEmpty(contactBean.remark)) {
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, contactBean.remark);
        }
        if (!TextUtils.isEmpty(contactBean.addr)) {
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, contactBean.addr);
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);

        }
        // Phones after the first, the avatar and the nickname travel as extra data rows, since the
        // insert extras hold a single phone.
        ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();
        if (phones != null && phones.size() > 1) {
            for (int i = 1; i < phones.size(); i++) {
                String phone = phones.get(i);
                ContentValues mobileValues = new ContentValues();
                mobileValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                mobileValues.put(ContactsContract.Intents.Insert.PHONE, phone);
                if (!isMobileNumber(phone)) {
                    mobileValues.put(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                } else {
                    mobileValues.put(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                }
                contactData.add(mobileValues);
            }
        }

        if (!TextUtils.isEmpty(contactBean.avatar_img_url)) {
            ContentValues imgValues = new ContentValues();
            imgValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            imgValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, contactBean.avatar_img_url);
            contactData.add(imgValues);
        }
        if (!TextUtils.isEmpty(contactBean.sns_name)) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/nickname");
            values.put(ContactsContract.CommonDataKinds.Nickname.NAME, contactBean.sns_name);
            contactData.add(values);
        }
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);
        // contactBean is dereferenced above and mContext is cast here, so a null bean or a
        // non-Activity context throws.
        Activity act = (Activity) mContext;
        act.startActivityForResult(intent, 10);
    }

    /**
     * Places a direct call to the number with spaces removed, in a new task; isFast adds the
     * video-call extra. An emergency number first turns off the takeover service.
     */
    public static void callNumber(Context context, String number, boolean isFast) {
        if (!TextUtils.isEmpty(number)) {
            stopTakeOverIfEmergency(context, number);
            try {
                Uri uri = Uri.parse("tel:" + number.replace(" ", ""));
                Intent callIntent = new Intent("android.intent.action.CALL", uri);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isFast) {
                    callIntent.putExtra("android.phone.extra.IS_VIDEOCALL", true);
                }
                context.startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens an SMS compose screen addressed to all numbers joined by semicolons; does nothing for
     * a null or empty list.
     */
    public static void sendGroupSms(Context context, List<String> numbers) {
        if (numbers == null || numbers.size() == 0) {
            return;
        }
        StringBuilder uriBuilder = new StringBuilder();
        for (String number : numbers) {
            uriBuilder.append(";").append(number);
        }
        // Every number was prefixed with a semicolon, so the first one is dropped, e.g. ;123;456
        // becomes 123;456.
        uriBuilder.deleteCharAt(0);
        Uri toUri = Uri.parse("smsto:" + uriBuilder.toString());
        Intent i = new Intent(Intent.ACTION_SENDTO, toUri);
        context.startActivity(i);
    }

    /**
     * True only when both slot 0 and slot 1 report a non-empty carrier name.
     */
    public static boolean hasDualSim(Context context) {
        String a = getSimCarrierName(context, 0);
        String b = getSimCarrierName(context, 1);
        return !(TextUtils.isEmpty(a) || TextUtils.isEmpty(b));
    }

    /**
     * Returns true when any member's first mobile summary maps to local entries containing this
     * contact's raw contact id; members without summaries are skipped.
     */
    public static boolean isContactInCircle(Map<String, Map<Integer, String>> contactsAll,
            ContactsBean item, List<CircleInfo.CircleMember> members) {
        for (CircleInfo.CircleMember tempItem : members) {
            if (tempItem.mobile_summarys == null || tempItem.mobile_summarys.size() <= 0) {
                continue;
            }
            String temp = tempItem.mobile_summarys.get(0);
            if (contactsAll != null && contactsAll.containsKey(temp)) {
                Map<Integer, String> containsId = contactsAll.get(temp);
                if (containsId != null && containsId.containsKey(item.getRaw_contact_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns all bytes.
     */
    public static byte[] readStreamBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bs = new byte[1024];
        int no = 0;
        while ((no = is.read(bs)) != -1) {
            baos.write(bs, 0, no);
        }
        byte[] result = baos.toByteArray();
        baos.close();
        // The input stream is closed here on success, so the caller must not reuse it; if a read
        // throws, it is left open.
        is.close();
        return result;
    }

    /**
     * Returns the carrier name for a SIM slot, preferring a name stored in the settings app's
     * shared preferences under the SIM's subscriber id; returns null when the slot's telephony
     * service is missing or has no card.
     */
    public static String getSimOperatorFromSettings(Context context, int slotId) {
        // The per-slot telephony service is looked up by the name phone followed by the slot
        // number.
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone" + slotId);
        boolean simStatus = false;

        if (tm != null) {
            simStatus = tm.hasIccCard();
        }

        SharedPreferences simifo = null;

        try {
            // Reading another package's preferences needs its package context; if that package
            // isn't found, only the network operator name is used.
            Context con = context.createPackageContext("com.android.settings",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            simifo = con.getSharedPreferences("SIMInfo", Context.MODE_WORLD_READABLE
                    | Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String op = null;

        // The stored name replaces the network name only when the subscriber id is a key in those
        // preferences.
        if (simStatus) {
            String simNo = tm.getSubscriberId();
            op = tm.getNetworkOperatorName();

            if (simifo != null && simifo.contains(simNo))
                op = simifo.getString(simNo, null);

            return op;
        }

        return op;
    }

    /**
     * Returns null for null input instead of throwing.
     */
    public static String removeSpacesAndDashes(String phone) {
        return phone == null ? null : phone.replaceAll(" ", "").replaceAll("-", "");
    }

    /**
     * Returns the SMS conversations of the contact's phones, or an empty list when the contact has
     * no positive raw id or no phones.
     */
    public static List<SmsInfo> getSmsConversations(Context context, ContactsBean info) {
        if (info != null && info.getRaw_contact_id() > 0 && info.getPhonesList() != null
                && info.getPhonesList().size() > 0) {
            return new SmsInfoDBImpl().getConversationsByContactId(context, info.getPhonesList());
        }
        return new ArrayList<>();
    }

    /**
     * Shuts down the circle chat executor, removes room listeners and clears the room maps, then
     * disconnects XMPP; clearing comes before the disconnect.
     */
    public static void releaseDataManagers(Context context) {
        CircleChatManager.getInstance().shutdownExecutor();
        ContactsUtils.clearMultiUserChatCache(context);
        XmppConnectionManager.getInstance().disconnect();
    }

    /**
     * Opens the third-party timeline screen for a data row id through a vendor-specific mime type,
     * recording an analytics event first.
     */
    public static void openWechatTimeline(Context context, long wechatRaw) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        Uri mUri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI,
                String.valueOf(wechatRaw));
        mIntent.setDataAndType(mUri, "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline");
        MobclickAgent.onEvent(context, "click_wechat_timeline");
        context.startActivity(mIntent);
    }

    /**
     * Registers the receiver for the contacts-initialized broadcast; the caller must unregister
     * it.
     */
    public static void registerUpdateReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter callFilter = new IntentFilter(DataManagerService.contactsInitedAction);
        context.registerReceiver(receiver, callFilter);
    }

    /**
     * Single-SIM devices call directly; dual-SIM devices go through the SIM-aware intent with SIM
     * id -1.
     */
    public static void callNumberSmart(Context context, String number) {
        if (!ContactsUtils.hasDualSim(context)) {
            ContactsUtils.callNumber(context, number, false);
        } else {
            ContactsUtils.startCallWithSim(context, number, -1, false);
        }
    }

    /**
     * Sends the text at once through the default SmsManager with no sent or delivery callbacks; an
     * empty number only shows a short toast.
     */
    public static void sendSms(Context context, String number, String msg) {
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, "号码不正确", Toast.LENGTH_SHORT).show();
        } else {
            android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
            smsManager.sendTextMessage(number, null, msg, null, null);
        }
    }

    /**
     * Rebuilds the list in place, dropping an entry only when its sns_id matches an earlier kept
     * entry and its sns_type equals the type last kept for that id; entries with a null sns_id are
     * always kept.
     */
    public static void removeDuplicateRelations(List<RelationshipBean> relationshipBean) {

        if (relationshipBean != null) {
            Map<String, RelationshipBean> map = new HashMap<String, RelationshipBean>();
            Map<String, Integer> map1 = new HashMap<String, Integer>();

            List<RelationshipBean> temp = new ArrayList<RelationshipBean>();
            temp.addAll(relationshipBean);
            relationshipBean.clear();

            for (int i = 0; i < temp.size(); i++) {
                String phone = temp.get(i).sns_id;

                // Only the last kept type per id is remembered, so ids with types 1, 2, 1 keep all
                // three entries, while 1, 1 keeps one.
                if (null == phone || !map.containsKey(phone) || !map1.containsKey(phone) ||
                        (map1.get(phone).intValue() != temp.get(i).sns_type)) {
                    map.put(phone, temp.get(i));
                    map1.put(phone, temp.get(i).sns_type);
                    relationshipBean.add(temp.get(i));
                }
            }
        }
    }

    /**
     * Returns the local contact name for a number from the app's object-item map, keyed by
     * formatPhoneNumber, or the masked number when there is no match.
     */
    public static String getDisplayNameByPhone(Context context, String display_name) {
        Map<String, ObjectItem> mapObjItem = ((ContactsApp) context.getApplicationContext())
                .getObjectItems();
        String name = ContactsUtils.maskPhoneNumber(display_name);
        if (mapObjItem != null) {
            ObjectItem item = mapObjItem.get(formatPhoneNumber(display_name));
            if (item != null) {
                name = item.getData1();
            }
        }
        return name;
    }

    /**
     * Same cleanup as formatPhoneNumber but without removing the four dial prefixes; used for
     * call-log keys, so those keys must be built the same way.
     */
    public static String normalizePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        String no = new StringBuffer(phone).toString();
        no = no.replace(" ", "");

        if (no.startsWith("0086")) {
            no = no.replaceFirst("0086", "");
        } else if (no.startsWith("00")) {
            no = no.replaceFirst("00", "+");
        }

        if (no.startsWith("+")) {
            no = no.replace("+", "");
        }
        if (no.startsWith("86")) {
            no = no.substring(2);
        }

        String canToNeterPhone = PhoneNumberUtils.formatNumber(no);
        if (canToNeterPhone.contains("-")) {
            String neterPhone = canToNeterPhone.replaceAll("-", "");
            canToNeterPhone = neterPhone;
        }

        return canToNeterPhone;
    }

    /**
     * Returns the CRC32 of a cleaned number as a decimal string, or null for empty input.
     */
    public static String phoneCrc32(String number) {
        if (!TextUtils.isEmpty(number)) {
            String canToNeterPhone = formatPhoneNumber(number).replace("-", "")
                    .replace(" ", "");
            String finalPhone = "";
            int phoneLen = canToNeterPhone.length();
            // A 13- or 14-character result keeps only its last 11 characters, so numbers with an
            // extra prefix that was not removed hash like the bare 11-digit number.
            if (phoneLen == 13 || phoneLen == 14) {
                finalPhone = canToNeterPhone.substring(phoneLen - 11, phoneLen);
            } else {
                finalPhone = canToNeterPhone;
            }

            // getBytes uses the platform default charset; CRC32 values are non-negative and at
            // most 32 bits long.
            CRC32 crc = new CRC32();
            crc.reset();
            crc.update(finalPhone.getBytes());
            return String.valueOf(crc.getValue());
        }
        return null;
    }

    // clear cached
    public static void clearMultiUserChatCache(Context context) {
        // Removes each stored message listener from its chat room, then empties both the
        // room-state and chat-room maps held by the application.
        Log.i("queryme", "clearCacheMultiUser..");
        // A listener is removed only if its room is still in the chat-room map; listeners without
        // a room are simply dropped by the clear below.
        if (((ContactsApp) context.getApplicationContext()).getRoomStates() != null
                && ((ContactsApp) context.getApplicationContext()).getRoomStates().size() > 0) {
            Iterator iter = ((ContactsApp) context.getApplicationContext()).getRoomStates()
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MessagePushListener mUser = (MessagePushListener) entry.getValue();
                if (((ContactsApp) context.getApplicationContext()).getChatRooms().containsKey(
                        entry.getKey())) {
                    ((ContactsApp) context.getApplicationContext())
                            .getChatRooms().get(entry.getKey()).removeMessageListener(mUser);
                }
            }
        }
        if (((ContactsApp) context.getApplicationContext()).getChatRooms() != null) {
            Iterator iter = ((ContactsApp) context.getApplicationContext()).getChatRooms()
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MultiUserChat mUser = (MultiUserChat) entry.getValue();
            }
        }
        ((ContactsApp) context.getApplicationContext()).getChatRooms().clear();
        ((ContactsApp) context.getApplicationContext()).getRoomStates().clear();
    }

    /**
     * Converts the image's EXIF orientation tag to clockwise degrees; any other orientation, a
     * missing tag or an IOException gives 0.
     */
    public static int getExifRotation(String imgPath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations are not among these cases and therefore give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Clears the new flag on missed calls in the system call log; any exception, such as a missing
     * permission, is ignored.
     */
    public static void markCallLogsRead(Context context) {

        try {
            StringBuilder sb = new StringBuilder();
            // The filter selects missed calls that are still marked new.
            sb.append("type=").append(android.provider.CallLog.Calls.MISSED_TYPE);
            sb.append(" AND new=1");
            ContentValues values = new ContentValues(1);
            values.put(android.provider.CallLog.Calls.NEW, "0");
            context.getContentResolver().update(android.provider.CallLog.Calls.CONTENT_URI, values,
                    sb.toString(), null);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the image decoded at most 960 per side; when EXIF says it is rotated, the bitmap is
     * rotated upright and written back over the same path.
     */
    public static Bitmap rotateImageFile(String tPath) {
        int degree = getExifRotation(tPath);
        if (degree != 0) {
            Bitmap bm = loadScaledBitmap(tPath);
            int w = bm.getWidth();
            int h = bm.getHeight();
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Rotation is done on the already downscaled bitmap, and the source is recycled once
            // the rotated copy exists.
            Bitmap tBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, m, false);
            bm.recycle();
            if (tBitmap != null) {
                try {
                    FileOutputStream out = new FileOutputStream(tPath);
                    // The file is rewritten as PNG under its old name; quality is ignored for PNG,
                    // and the rewrite carries no EXIF orientation.
                    if (tBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return tBitmap;
        } else {
            return loadScaledBitmap(tPath);
        }
    }

    /**
     * Bounds both sides to 960 pixels through decodeSampledBitmap.
     */
    public static Bitmap loadScaledBitmap(String filename) {
        int reqWidth = 960;
        return decodeSampledBitmap(filename, reqWidth, reqWidth);
    }

    /**
     * Looks up the cached call log for a number after normalizePhoneNumber; returns null when the
     * map is missing or has no entry.
     */
    public static CallLog getCallLogByPhone(Context context, String phone) {

        Map<String, CallLog> mapCallLog = DataManager.getInstance(context).getCallLogMap();
        phone = normalizePhoneNumber(phone);

        if (mapCallLog != null && mapCallLog.containsKey(phone)) {
            return mapCallLog.get(phone);
        }
        return null;
    }

    /**
     * Builds a contact entry for the signed-in user from the user settings in Config, filling
     * name, bound social account, avatar and phone numbers.
     */
    public static ContactsBean buildSelfContact(Context context) {
        ContactsBean contact = new ContactsDBImpl();
        // Raw contact id 0 marks this entry as the user rather than a row in the contacts
        // provider.
        contact.setRaw_contact_id(0);
        String userName = Config.getUser().name;
        if (TextUtils.isEmpty(userName)) {
            userName = context.getString(R.string.self_display);
        }
        contact.setDisplay_name(userName);
        contact.setName(userName);
        contact.setSort_key(context.getString(R.string.self_display));
        // Only the first bound social account in this order is used, stored with sns id 1, 2 or 3.
        if (Config.getUser().isBindSina()) {
            contact.setS_id(Config.getUser().sina_sns_uid);
            contact.setSns_id(1);
        } else if(Config.getUser().isBindTencent()){
            contact.setS_id(Config.getUser().tencent_sns_uid);
            contact.setSns_id(2);
        }else if(Config.getUser().isBindRenren()){
            contact.setS_id(Config.getUser().renren_sns_uid);
            contact.setSns_id(3);
        }
        if (!TextUtils.isEmpty(Config.getUser().avatar)) {
            contact.setProfile_image_url(Config.getUser().avatar);
        }
        // Numbers from the mobiles JSON come first; numbers from user_mobiles are appended to the
        // same list below.
        if (!TextUtils.isEmpty(Config.getUser().mobiles)) {
            AuthMobiles authMobiles = new Gson().fromJson(Config.getUser().mobiles,
                    AuthMobiles.class);
            List<String> mobiles = authMobiles.mobiles;
            if (mobiles != null && mobiles.size() > 0) {
                List<ObjectItem> list = new ArrayList<ObjectItem>();
                for (String mobile : mobiles) {
                    ObjectItem objectItem = new ObjectItem();
                    objectItem.setData1(mobile);
                    objectItem.setData3(context.getString(R.string.phone_mobile));
                    list.add(objectItem);
                }
                contact.setPhonesList(list);
            }
        }
        // A new list is created only when the first block set none.
        if (!TextUtils.isEmpty(Config.getUser().user_mobiles)) {
            UserMobiles authMobiles = Config.getUser().getUserMobiles();
            List<ObjectItem> list = contact.getPhonesList();
            if (list == null) {
                list = new ArrayList<ObjectItem>();
            }
            if (authMobiles != null && authMobiles.upcd_list != null
                    && authMobiles.upcd_list.size() > 0) {
                for (int i = 0; i < authMobiles.upcd_list.size(); i++) {
                    ObjectItem objectItem = new ObjectItem();
                    objectItem.setData1(authMobiles.upcd_list.get(i).phone);
                    objectItem.setData3(context.getString(R.string.phone_mobile));
                    list.add(objectItem);
                }
                contact.setPhonesList(list);
            }
        }
        return contact;
    }

    /**
     * Sets starred on the raw contact row; returns true if at least one row was updated.
     */
    public static boolean starContact(Context context, int rawId) {

        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.STARRED, "1");
        // The id is an int, so concatenating it into the selection can only produce a number.
        int updateId = resolver.update(uri, values, " _id = " + rawId, null);
        return updateId > 0 ? true : false;
    }

    /**
     * Clears starred on the raw contact row; returns true if at least one row was updated.
     */
    public static boolean unstarContact(Context context, int rawId) {

        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.STARRED, "0");
        int updateId = resolver.update(uri, values, "_id = " + rawId, null);
        return updateId > 0 ? true : false;
    }

    /**
     * True when a running process named like this package reports foreground importance; false if
     * no process list is returned.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        if (lists != null) {
            for (ActivityManager.RunningAppProcessInfo info : lists) {
                // Only the process named exactly after the package counts, so other processes of
                // the app are ignored.
                if (info.processName.equals(context.getPackageName())) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the name with the fully qualified class name of each running service, so a short
     * class name never matches.
     */
    public static boolean isServiceRunning(Context context, String name) {
        boolean hasService = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (name.equals(info.service.getClassName())) {
                hasService = true;
                break;
            }
        }
        return hasService;
    }

    /**
     * Checks for an 11-digit mobile number starting 13, 14, 15 or 18 after removing dashes and
     * spaces; e.g. +8613800138000 is 14 characters, its last 11 are 13800138000, so it matches.
     */
    public static boolean isMobileNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replaceAll("-", "").replaceAll(" ", "");
        }
        int metaLength = phone.length();
        // A 13- or 14-character number keeps its last 11 characters, which drops a leading +86 or
        // 86 plus one more character.
        if (metaLength == 13 || metaLength == 14) {
            phone = phone.substring(metaLength - 11, metaLength);
        }

        // Numbers beginning 1 followed by any other second digit, such as 17 or 19, don't match.
        String regex = "^[1](3|4|5|8)[0-9]{9}$";
        return Pattern.compile(regex).matcher(phone).find();
    }

    /**
     * Hides characters 4 to 7 of a number of 7 or more characters; shorter numbers come back
     * unchanged, and empty input gives null.
     */
    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        if (phone.length() >= 7) {
            // E.g. 13800138000 becomes 138****8000; a 7-character number becomes its first three
            // characters plus four asterisks.
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * Informs the user that the same account signed in elsewhere, through a non-cancelable dialog
     * whose only button runs the logout listener.
     */
    public static void handleKickOut(Context context) {
        // When the app isn't in the foreground, only the static debugMode flag is set and no
        // dialog is shown.
        if (!isAppInForeground(context)) {
            ContactsApp.debugMode = true;
        } else {
            final CommonDialog commonDialog = CommonDialogFactory.getOkCancelCommonDialog(context);
            commonDialog.setTitle(R.string.tip_tip);
            commonDialog.getMessageTextView().setText(R.string.same_account_other_tip);
            commonDialog.setCancelable(false);
            commonDialog.getCancelButton().setVisibility(View.GONE);
            // A window type is set so the dialog can appear from a non-activity context; the
            // second call replaces the first.
            commonDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            commonDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            commonDialog.setOkButtonClickListener(new LogoutClickListener(commonDialog, context));
            commonDialog.show();
        }
    }

    /**
     * For an emergency number with dial takeover on (the default), records that takeover was
     * turned off for an emergency, turns it off and stops the takeover service.
     */
    private static void stopTakeOverIfEmergency(Context context, String number) {
        if (PhoneNumberUtils.isEmergencyNumber(number)) {
            SharedPreferences c_setting = context.getSharedPreferences("c_setting",
                    Context.MODE_PRIVATE);
            // A missing setting counts as on, so a fresh install also stops the service here.
            boolean isTakeOver = c_setting.getBoolean("takeoverDialContacts", true);
            if (isTakeOver) {
                c_setting.edit().putBoolean("emergency_jieguan_deal", true).commit();
                c_setting.edit().putBoolean("takeoverDialContacts", false).commit();
                context.stopService(new Intent(context, TakeOverSystemContactsService.class));
            }

        }
    }

    /**
     * Calls toggleRadio on the telephony binder obtained through the hidden ServiceManager; any
     * failure is silently ignored.
     */
    public static void endCall(Context context) {
        try {
            Method getITelephone;
            // ServiceManager isn't in the public SDK, so its getService method is found by
            // reflection and invoked statically with the telephony service name.
            getITelephone = Class.forName("android.os.ServiceManager").getMethod("getService",
                    String.class);

            IBinder binder = (IBinder) getITelephone.invoke(null, new Object[] {
                Context.TELEPHONY_SERVICE
            });
            ITelephony telStub = TelephonyStub.asInterface(binder);
            if (telStub != null) {
                telStub.toggleRadio();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the app's version code as a string, or -1 if the package info can't be read.
     */
    public static String getVersionCode(Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(getAppPackageName(context), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return Integer.toString(version);
    }

    /**
     * Requests a forced sync for every sync authority registered for accounts of one fixed account
     * type, for each such account on the device.
     */
    public static void requestContactSync(Context context) {
        Map<String, List<String>> mapSync = new HashMap<String, List<String>>();
        StringBuilder sb = new StringBuilder();
        SyncAdapterType[] type = ContentResolver
                .getSyncAdapterTypes();
        if (type != null && type.length > 0) {
            // Groups sync adapter authorities by account type so each matching account can be
            // synced on all its authorities.
            for (SyncAdapterType t : type) {
                sb.append(t.authority).append("||").append(t.accountType).append("\r\n");
                if (!mapSync.containsKey(t.accountType)) {
                    mapSync.put(t.accountType, new ArrayList<String>());
                }
                mapSync.get(t.accountType).add(t.authority);
            }
        }
        Account[] accs = AccountManager.get(context).getAccounts();
        if (accs != null && accs.length > 0) {
            for (Account acc : accs) {
                sb.append(acc.name).append("||").append(acc.type).append("\r\n");
                // Only accounts of this one type are synced; the force flag asks the framework to
                // run the sync even when automatic sync is off.
                if (acc.type.equals("com.tencent.mm.account")) {
                    if (mapSync.containsKey(acc.type)) {
                        List<String> list = mapSync.get(acc.type);
                        if (list != null && list.size() > 0) {
                            for (String sync : list) {
                                Bundle b = new Bundle();
                                b.putBoolean("force", true);
                                ContentResolver.requestSync(acc, sync, b);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the device has at least one account of the fixed account type.
     */
    public static boolean hasWechatAccount(Context context) {
        Account[] accs = AccountManager.get(context).getAccounts();
        if (accs != null && accs.length > 0) {
            for (Account acc : accs) {
                if (acc.type.equals("com.tencent.mm.account")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens an SMS compose screen in a new task, with an empty recipient for a null phone and the
     * body prefilled when quoteInfo is set; a failure to start is logged only.
     */
    public static void openSmsCompose(Context context, String phone, String quoteInfo) {
        try {
            Uri uri = Uri.parse("smsto:" + (phone == null ? "" : phone));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!TextUtils.isEmpty(quoteInfo)) {
                it.putExtra("sms_body", quoteInfo);
            }

            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver for the SNS-contacts-initialized broadcast; the caller must
     * unregister it.
     */
    public static void registerRefreshReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(DataManagerService.snsContactsInitedAction);
        context.registerReceiver(receiver, filter);
    }

}
