/*
 * Stores circle conversations in the SQLite table circle_list and maps its rows to CircleInfo
 * objects and back. Member lists and config are kept as Gson JSON text in two columns and parsed
 * back on read through TypeToken subclasses that carry the generic type. Every method works on one
 * writable database taken from the helper in the constructor. Some writes then call notifyChange
 * on ConstantsParameter.CIRCLE_URI so observers re-query, while others (name, members, icon,
 * unread, delete, clear) send none. updateLastMsg can also post a delayed message 9100 on the
 * application's main handler.
 */
package so.contacts.hub.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CircleConfig;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;

public class CircleDao {
    /**
     * createTableSql and the where clauses below hard-code "circle_list" and the column names, so
     * a rename has to be made in all of those places as well as here.
     */
    public final String tableName = "circle_list";

    /**
     * Positions into columns, and so into any cursor queried with that projection; each must equal
     * its column's place in the array, e.g. statusIndex 14 selects circle_status.
     */
    private final int idIndex = 0;
    private final int localJidIndex = 1;
    private final int jidIndex = 2;
    private final int nameIndex = 3;
    private final int createTimeIndex = 4;
    private final int membersIndex = 5;
    private final int configIndex = 6;
    private final int iconPathIndex = 7;
    private final int iconUrlIndex = 8;
    private final int unreadTotalIndex = 9;
    private final int lastMsgContentIndex = 10;
    private final int lastMsgDateIndex = 11;
    private final int lastMsgTypeIndex = 12;
    private final int lastMsgUserIndex = 13;
    private final int statusIndex = 14;
    private final int statusMarkIndex = 15;
    private final int isNewIndex = 16;
    private final int lastMsgStatusIndex = 17;
    private final int lastSuccessMsgTimeIndex = 18;

    /**
     * Same order as createTableSql, so a query with this projection returns each field at the
     * index constant above; a new column needs an entry here, an index constant and a clause in
     * the table SQL.
     */
    private final String columns[] = {
            "_id",
            "circle_local_jid",
            "circle_jid",
            "circle_name",
            "create_time",
            "circle_members",
            "circle_config",
            "circle_icon_path",
            "circle_icon_url",
            "unread_msg_total",
            "last_msg_content",
            "last_msg_date",
            "last_msg_type",
            "last_msg_user",
            "circle_status",
            "status_mark",
            "is_new",
            "last_msg_status",
            "last_success_msg_time"
    };

    /**
     * Opened once in the constructor and shared by every method; only getAllCircles and
     * clearUnread are synchronized on this DAO.
     */
    private SQLiteDatabase db;

    /**
     * Used only to reach the ContentResolver for change notifications and the application object.
     */
    Context context;
    ContactsApp app;

    /**
     * Opens the writable database at construction; the helper's application context must be a
     * ContactsApp, or the cast throws ClassCastException.
     */
    public CircleDao(PtCircleDbHelper circleDbHelper) {
        db = circleDbHelper.getWritableDatabase();
        context = circleDbHelper.getContext();
        app = (ContactsApp) context.getApplicationContext();
    }

    /**
     * Static, so no DAO instance is needed to build the schema. unread_msg_total defaults to 0, so
     * an insert that omits it, as insertCircle does, starts at zero unread. LONG is not a SQLite
     * type keyword, so those columns get NUMERIC affinity.
     */
    static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("circle_list").append(" (");
        builder.append("_id").append(" INTEGER  PRIMARY KEY AUTOINCREMENT,");
        builder.append("circle_local_jid").append(" TEXT,"); //本地id
        builder.append("circle_jid").append(" TEXT,"); //服务器id
        builder.append("circle_name").append(" TEXT,"); //名称
        builder.append("create_time").append(" LONG,"); //创建时间
        builder.append("circle_members").append(" TEXT,"); //成员集合
        builder.append("circle_config").append(" TEXT,");
        builder.append("circle_icon_path").append(" TEXT,"); //图标路径
        builder.append("circle_icon_url").append(" TEXT,"); //图标URL
        builder.append("unread_msg_total").append(" INTEGER").append(" default 0").append(",");    //未读数
        builder.append("last_msg_content").append(" TEXT,"); //最后一条消息内容
        builder.append("last_msg_date").append(" LONG,"); //最后一条消息时间
        builder.append("last_msg_type").append(" INTEGER,");    //最后一条消息类型
        builder.append("last_msg_user").append(" TEXT,");   //最后一条消息发送者
        builder.append("circle_status").append(" INTEGER,");    //圈子的状态
        builder.append("status_mark").append(" TEXT,"); //圈子状态的一些标识
        builder.append("is_new").append(" INTEGER,");    //是否是最新圈子(0,圈子以存在。1，新创建的圈子)
        builder.append("last_msg_status").append(" INTEGER,");//最近消息的状态
        builder.append("last_success_msg_time").append(" LONG");//最后成功发送消息时间
        return builder.append(");").toString();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * false skips the notification, which lets saveCircles batch rows and notify once;
     * notifyChange is called with syncToNetwork false.
     */
    private void notifyUriChanged(boolean notifyAllowed) {
        if (notifyAllowed) {
            ContentResolver cr = context.getContentResolver();
            cr.notifyChange(ConstantsParameter.CIRCLE_URI, null, false);
        }
    }

    /**
     * Reads only the next row and closes the cursor in every case, returning null when there is no
     * row. Unlike getAllCircles it does not set last_msg_status or last_success_msg_time.
     */
    private CircleInfo readCircle(Cursor cursor) {
        CircleInfo circleConversation = null;
        Gson gson = new Gson();
        Type memberType = new CircleMemberListTypeToken(this).getType();
        Type configType = new CircleConfigTypeToken(this).getType();
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String roomLocaId = cursor.getString(localJidIndex);
            String jid = cursor.getString(jidIndex);
            String name = cursor.getString(nameIndex);
            String createTime = cursor.getString(createTimeIndex);
            String members = cursor.getString(membersIndex);
            String config = cursor.getString(configIndex);
            String path = cursor.getString(iconPathIndex);
            String picUrl = cursor.getString(iconUrlIndex);

            int totalCount = cursor.getInt(unreadTotalIndex);
            String lastMsgContent = cursor.getString(lastMsgContentIndex);
            long lastMsgDate = cursor.getLong(lastMsgDateIndex);
            int lastMsgType = cursor.getInt(lastMsgTypeIndex);
            String lastMsgUser = cursor.getString(lastMsgUserIndex);
            int circleStatus = cursor.getInt(statusIndex);
            String statusMark = cursor.getString(statusMarkIndex);
            int isNew = cursor.getInt(isNewIndex);
            circleConversation = new CircleInfo();

            circleConversation.set_id(id);
            // circle_local_jid is TEXT and parsed back to long here; a null or non-numeric value
            // throws NumberFormatException, which queryCircle catches but loadLatestCircle does
            // not.
            circleConversation.setRoom_local_id(Long.parseLong(roomLocaId));
            circleConversation.setRoom_id(jid);
            circleConversation.setCircle_name(name);
            circleConversation.setC_time(createTime);
            // Gson returns null for a null column and for the stored text null, so such a row
            // yields a null member list.
            circleConversation.setCircle_member_list((List<CircleMember>) gson.fromJson(members, memberType));
            CircleConfig circleConfig = (CircleConfig) gson.fromJson(config, configType);
            circleConversation.setCircle_config(circleConfig);
            circleConversation.setCircle_icon_path(path);
            circleConversation.setCircle_pic(picUrl);
            circleConversation.setLast_msg_content(lastMsgContent);
            circleConversation.setLast_msg_date(lastMsgDate);
            circleConversation.setLast_msg_type(lastMsgType);
            circleConversation.setUnread_msg_total(totalCount);
            circleConversation.setLast_msg_user(lastMsgUser);
            circleConversation.setCircle_status(circleStatus);
            circleConversation.setStatus_mark(statusMark);
            circleConversation.setIs_new(isNew);
        }
        closeCursor(cursor);
        return circleConversation;
    }

    private void notifyChanged() {
        notifyUriChanged(true);
    }

    /**
     * The long is bound as text, e.g. 42 as "42", matching how the TEXT column holds the local id.
     */
    public void updateStatus(long localJid, int circleStatus) {
        ContentValues cv = new ContentValues();
        cv.put(columns[statusIndex], circleStatus);
        db.update(tableName, cv, " circle_local_jid = ?", new String[]{localJid + ""});
        notifyChanged();
    }

    /**
     * 根据jid更新圈子名
     */
    public void updateCircleName(String circleName, String jid) {
        // No change notification is sent, so observers see the new name only after some later
        // write notifies.
        ContentValues cv = new ContentValues();
        cv.put(columns[nameIndex], circleName);
        db.update(tableName, cv, columns[jidIndex] + "= ? ", new String[]{jid});
    }

    /**
     * One transaction around all inserts so the batch is written together and listeners get a
     * single change notification. If an insert throws, the transaction is ended without being
     * marked successful and the exception propagates.
     */
    public void saveCircles(List<CircleInfo> circles) {
        db.beginTransaction();
        try {
            for (CircleInfo circle : circles) {
                // false stops per-row notifications for new rows, but a circle that already exists
                // goes through updateCircle, which notifies on every call.
                insertCircle(circle, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChanged();
    }

    /**
     * Replaces the whole members JSON of the row matched by local id, without notifying; a null
     * list is stored as the text null.
     */
    public void saveMembers(List<CircleMember> memberList, long roomid) {
        ContentValues cv = new ContentValues();
        String members = new Gson().toJson(memberList);
        cv.put(columns[membersIndex], members);
        db.update(tableName, cv, " circle_local_jid = ?", new String[]{roomid + ""});
    }

    /**
     * Same as saveMembers but matched by server jid (circle_jid).
     */
    public void saveCircleMembers(List<CircleMember> memberList, String jid) {
        ContentValues cv = new ContentValues();
        String members = new Gson().toJson(memberList);
        cv.put(columns[membersIndex], members);
        db.update(tableName, cv, " circle_jid = ?", new String[]{jid});
    }

    public void save(CircleInfo circleInfo) {
        // true makes a new row notify observers immediately.
        insertCircle(circleInfo, true);
    }

    /**
     * Works as an upsert: an empty room_id, or one already in the table, goes to updateCircle,
     * which matches by circle_local_jid rather than circle_jid. A new row omits icon path, unread
     * total, last message date, type, status and success time, so unread starts at 0 and the rest
     * are null.
     */
    public void insertCircle(CircleInfo circleConversation, boolean notyfyChange) {
        if (TextUtils.isEmpty(circleConversation.room_id) || existsByJid(circleConversation.room_id) == true) {
            updateCircle(circleConversation);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(columns[jidIndex], circleConversation.room_id);
        cv.put(columns[localJidIndex], circleConversation.room_local_id);
        cv.put(columns[nameIndex], circleConversation.circle_name);
        cv.put(columns[createTimeIndex], circleConversation.c_time);
        String config = new Gson().toJson(circleConversation.circle_config);
        cv.put(columns[configIndex], config);
        cv.put(columns[iconUrlIndex], circleConversation.circle_pic);
        String members = new Gson().toJson(circleConversation.circle_member_list);
        cv.put(columns[membersIndex], members);
        cv.put(columns[statusMarkIndex], circleConversation.status_mark);
        cv.put(columns[statusIndex], circleConversation.circle_status);
        cv.put(columns[lastMsgUserIndex], circleConversation.last_msg_user);
        cv.put(columns[isNewIndex], circleConversation.is_new);
        // is_new 1 marks a newly created circle, which gets an empty last message instead of null.
        if (circleConversation.is_new == 1) {
            cv.put(columns[lastMsgContentIndex], "");
        }
        db.insert(tableName, null, cv);
        notifyUriChanged(notyfyChange);
    }

    /**
     * Builds one UPDATE for the row whose circle_jid is the message's circle jid, adding each
     * bound value to args in the same order its placeholder is appended. For a status-2 unread
     * message the statement sets content, type, date, status, success time, unread+1 and user,
     * with seven values bound: content, type, date, status, time, user, jid.
     */
    public void updateLastMsg(final MsgInfo msg, boolean showNotification) {
        String lastMsg = msg.getMsg_content();
        // values are bound as arguments so quotes in the message text cannot break the statement
        List<Object> args = new ArrayList<Object>();

        StringBuilder builder = new StringBuilder();
        builder.append("update ").append(tableName).append(" set ");
        builder.append(columns[lastMsgContentIndex]).append(" = ?").append(" ,");
        // String.valueOf turns a null content into the four-letter text null, which is what gets
        // stored.
        args.add(String.valueOf(lastMsg));
        builder.append(columns[lastMsgTypeIndex]).append(" = ?").append(" ,");
        args.add(String.valueOf(msg.getMsg_type()));
        builder.append(columns[lastMsgDateIndex]).append(" = ?").append(" ,");
        args.add(String.valueOf(msg.getMsg_time()));

        builder.append(columns[lastMsgStatusIndex]).append(" = ?").append(" ,");
        args.add(String.valueOf(msg.getMsg_status()));

        //------------------消息状态变更------------------
        if (msg.getMsg_status() == 2) {
            builder.append(columns[lastSuccessMsgTimeIndex]).append(" = ?").append(" ,");
            args.add(String.valueOf(msg.getMsg_time()));
        }
        //------------------消息状态变更------------------

        //根据消息已读未读状态更新未读数
        if (msg.getMsg_is_read() == 0) {
            // The increment is done in SQL against the stored count, so no read is needed; it has
            // no placeholder, so nothing is added to args.
            builder.append(columns[unreadTotalIndex]).append(" = ").append("unread_msg_total +1").append(" ,");
        }

        // The final assignment has no trailing comma, which is why every optional clause above
        // ends with one.
        builder.append(columns[lastMsgUserIndex]).append(" = ?")
                .append(" ")
                .append("where circle_jid = ?").append(";");
        args.add(String.valueOf(msg.getMsg_user_jid()));
        args.add(String.valueOf(msg.getMsg_circle_jid()));

        db.execSQL(builder.toString(), args.toArray());

        notifyChanged();

        //只有消息不在聊天界面才通知圈子刷新未读数
        if (showNotification && !(ContactsApp.pendingTitle != null
                && msg.getMsg_circle_jid().equals(ContactsApp.pendingTitle))) {
            Log.i("notify_test", "sendMessageDelayed..");
            app.mainHandler.removeMessages(9100);
            Message msg1 = new Message();
            msg1.what = 9100;
            app.mainHandler.sendMessageDelayed(msg1, 1000L);
        }
    }

    /**
     * Queries all columns only to test for a row and closes the cursor on both paths; insertCircle
     * calls it only with a non-empty jid.
     */
    public boolean existsByJid(String jid) {
        Cursor cursor = db.query(tableName, null, " circle_jid = ? ", new String[]{jid}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            closeCursor(cursor);
            return true;
        } else {
            closeCursor(cursor);
            return false;
        }
    }

    /**
     * Returns every row, newest last_msg_date first, or null when the query gives no cursor. On an
     * exception, such as a bad local id, it returns the rows gathered so far.
     */
    public synchronized List<CircleInfo> getAllCircles() {
        List<CircleInfo> result = null;
        try {
            // SQLite treats NULL as smallest, so circles with no last_msg_date, like fresh
            // inserts, come last under desc.
            Cursor cursor = db.query(tableName, columns, null, null, null, null, " last_msg_date desc");
            if (cursor == null) {
                return null;
            }
            result = new ArrayList<CircleInfo>();
            Gson gson = new Gson();
            Type memberType = new CircleMemberListToken(this).getType();
            Type configType = new CircleConfigToken(this).getType();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String roomLocaId = cursor.getString(localJidIndex);
                String jid = cursor.getString(jidIndex);
                String name = cursor.getString(nameIndex);
                String createTime = cursor.getString(createTimeIndex);
                String members = cursor.getString(membersIndex);
                String config = cursor.getString(configIndex);
                String path = cursor.getString(iconPathIndex);
                String picUrl = cursor.getString(iconUrlIndex);

                int totalCount = cursor.getInt(unreadTotalIndex);
                String lastMsgContent = cursor.getString(lastMsgContentIndex);
                long lastMsgDate = cursor.getLong(lastMsgDateIndex);
                int lastMsgType = cursor.getInt(lastMsgTypeIndex);
                String lastMsgUser = cursor.getString(lastMsgUserIndex);
                int circleStatus = cursor.getInt(statusIndex);
                String statusMark = cursor.getString(statusMarkIndex);
                int isNew = cursor.getInt(isNewIndex);
                // Only this method reads the last message status and success time into CircleInfo.
                int chatStatus = cursor.getInt(lastMsgStatusIndex);
                long successTime = cursor.getLong(lastSuccessMsgTimeIndex);

                CircleInfo circleConversation = new CircleInfo();

                circleConversation.set_id(id);
                circleConversation.setRoom_local_id(Long.parseLong(roomLocaId));
                circleConversation.setRoom_id(jid);
                circleConversation.setCircle_name(name);
                circleConversation.setC_time(createTime);
                circleConversation.setCircle_member_list((List<CircleMember>) gson.fromJson(members, memberType));
                CircleConfig circleConfig = (CircleConfig) gson.fromJson(config, configType);
                circleConversation.setCircle_config(circleConfig);
                circleConversation.setCircle_icon_path(path);
                circleConversation.setCircle_pic(picUrl);
                circleConversation.setLast_msg_content(lastMsgContent);
                circleConversation.setLast_msg_date(lastMsgDate);
                circleConversation.setLast_msg_type(lastMsgType);
                circleConversation.setUnread_msg_total(totalCount);
                circleConversation.setLast_msg_user(lastMsgUser);
                circleConversation.setCircle_status(circleStatus);
                circleConversation.setStatus_mark(statusMark);
                circleConversation.setIs_new(isNew);

                circleConversation.setLast_msg_status(chatStatus);
                circleConversation.setLast_success_msg_time(successTime);

                // A row is dropped when the list already holds an equal CircleInfo, as judged by
                // CircleInfo.equals; each check scans the whole list.
                if (!result.contains(circleConversation)) {
                    result.add(circleConversation);
                }
            }
            closeCursor(cursor);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteByJid(String jid) {
        // Sends no change notification.
        db.delete(tableName, " circle_jid = ?", new String[]{jid});
    }


    public void updateCircleIcon(String icon_url, String circle_jid) {
        // Sets only the icon URL, matched by server jid, without notifying.
        ContentValues cv = new ContentValues();
        cv.put(columns[iconUrlIndex], icon_url);
        String where = columns[jidIndex] + "= ?";
        db.update(tableName, cv, where, new String[]{circle_jid});
    }

    /**
     * Matches by circle_local_jid, so it writes nothing when no row has that local id, e.g. an
     * empty room_id with an unknown local id. Name, icon URL and last user change only when
     * non-empty; config, members, status and is_new are always written, so a null member list
     * becomes the text null.
     */
    public void updateCircle(CircleInfo circleConversation) {
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(circleConversation.circle_name)) {
            cv.put(columns[nameIndex], circleConversation.circle_name);
        }
        String config = new Gson().toJson(circleConversation.circle_config);
        cv.put(columns[configIndex], config);
        String members = new Gson().toJson(circleConversation.circle_member_list);
        cv.put(columns[membersIndex], members);
        if (!TextUtils.isEmpty(circleConversation.circle_pic)) {
            cv.put(columns[iconUrlIndex], circleConversation.circle_pic);
        }
        cv.put(columns[statusIndex], circleConversation.circle_status);
        if (!TextUtils.isEmpty(circleConversation.last_msg_user)) {
            cv.put(columns[lastMsgUserIndex], circleConversation.last_msg_user);
        }
        cv.put(columns[isNewIndex], circleConversation.is_new);
        if (circleConversation.is_new == 1) {
            cv.put(columns[lastMsgContentIndex], "");
        }
        db.update(tableName, cv,
                " circle_local_jid = ?", new String[]{circleConversation.room_local_id + ""});
        notifyChanged();
    }

    /**
     * Picks the circle with the newest last_msg_date whose last message came from someone other
     * than the current user; rows with NULL last_msg_user fail != and are excluded, while the ""
     * set by resetNewState passes.
     */
    public CircleInfo loadLatestCircle() {
        StringBuilder builder = new StringBuilder();
        builder.append(columns[lastMsgUserIndex]).append(" != ?");
        // Config.getUser() must return a user here; its op_uid is bound as the single argument.
        Cursor cursor = db.query(tableName, columns, builder.toString(),
                new String[]{Config.getUser().op_uid}, null, null, " last_msg_date desc");
        if (cursor != null) {
            return readCircle(cursor);
        }
        return null;
    }

    public CircleInfo getCircleByLocalId(String jid) {
        // The argument is compared with circle_local_jid, the local id, despite its name.
        return queryCircle(jid, " circle_local_jid = ?");
    }

    /**
     * where must contain exactly one placeholder, filled with the first argument; ascending
     * create_time makes the oldest match the one returned. Exceptions, including parse errors in
     * readCircle, are printed and give null.
     */
    public CircleInfo queryCircle(String name, String where) {
        try {
            Cursor cursor = db.query(tableName, columns, where, new String[]{name}, null, null, " create_time");
            if (cursor != null) {
                return readCircle(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public CircleInfo loadByJid(String jid) {
        return queryCircle(jid, " circle_jid = ?");
    }

    //支持一次性取出总未读数和总发生未读变化的圈子数
    public int[] getUnreadTotals() {
        // Aggregates only rows with unread > 0, so res[1] counts circles that have unread
        // messages; unread values 3, 0 and 2 give {5, 2}. An aggregate query always returns one
        // row, so with no unread circles the NULL sum reads as 0 and the result is {0, 0}.
        int[] res = new int[2];
        Cursor cursor = db.query(tableName, new String[]{"sum(" + columns[unreadTotalIndex] + "),count(" + columns[unreadTotalIndex] + ")"}, columns[unreadTotalIndex] + " > 0 ", null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int total = cursor.getInt(0);
            int count = cursor.getInt(1);
            res[0] = total;
            res[1] = count;
            cursor.close();
            return res;
        } else {
            closeCursor(cursor);
            return null;
        }
    }

    public void clearAll() {
        // Deletes every circle row without notifying observers.
        db.delete(tableName, null, null);
    }

    /**
     * Resets the count for the circle with this local id; no notification is sent.
     */
    public synchronized void clearUnread(String cid) {
        ContentValues cv = new ContentValues();
        cv.put(columns[unreadTotalIndex], 0);
        db.update(tableName, cv, " circle_local_jid = ? ", new String[]{cid});
    }

    public void resetNewState(String cid) {
        // A null bind argument is rejected, so null becomes a single space, which matches no row
        // holding a numeric local id.
        if (cid == null) {
            cid = " ";
        }
        ContentValues cv = new ContentValues();
        cv.put(columns[isNewIndex], 0);
        cv.put(columns[statusIndex], 0);
        cv.put(columns[lastMsgUserIndex], "");
        db.update(tableName, cv, " circle_local_jid = ? ", new String[]{cid});
    }

    public void clearLastMessageByJid(String jid) {
        // Same null substitution as resetNewState; this method matches by server jid and does
        // notify observers.
        if (jid == null)
            jid = " ";
        ContentValues cv = new ContentValues();
        cv.put(columns[lastMsgContentIndex], "");
        cv.put(columns[unreadTotalIndex], 0);
        db.update(tableName, cv, " circle_jid = ? ", new String[]{jid});
        notifyChanged();
    }

    /**
     * Sets last_msg_status from 1 to 3 on rows whose last_msg_type is not 2: on every circle when
     * cid is null, otherwise only on the circle whose server jid is cid. The "1" is bound as text;
     * the column's numeric affinity converts it before the comparison.
     */
    public void updateStatusMark(String cid) {
        ContentValues cv = new ContentValues();
        cv.put(columns[lastMsgStatusIndex], 3);
        String where = columns[lastMsgStatusIndex] + " = ? and " + columns[lastMsgTypeIndex] + " != " + 2;
        if (cid == null) {
            db.update(tableName, cv, where,
                    new String[]{"1"});
        } else {
            where = where + " and " + columns[jidIndex] + " = ? ";
            db.update(tableName, cv, where,
                    new String[]{"1", cid});
        }
    }
}
