/*
 * Persists chat messages for circles in the msg_list table and keeps other parts of the app in
 * step after changes. All reads and writes go through one writable database from PtCircleDbHelper.
 * Its Context is used to notify observers of the message content URI and to send broadcasts.
 * Columns are addressed through the columns array and the idx constants, which must stay aligned.
 * Several write paths also call the circle DAO from Config to refresh or clear a circle's last
 * message. saveMsg also handles system messages and copies pictures sent by other members into the
 * picture store.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.msgbody.ImageMsg;
import so.contacts.hub.businessbean.msgbody.SystemMsg;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.http.bean.CirclePic;

public class MsgDao {

    private SQLiteDatabase db;

    private Context context;

    private final String TABLE_NAME = "msg_list";
    
    /**
     * This order fixes both the idx constants below and the cursor positions read in queryMsgs.
     * Adding or moving a column means renumbering the constants.
     */
    private final String[] columns = {
            "row_id",
            "msg_id",
            "msg_user_jid",
            "msg_circle_jid",
            "msg_content",
            "msg_type",
            "msg_time",
            "msg_is_handle",
            "is_read",
            "msg_status",
            "msg_owner"};
    
    /**
     * Each idx constant is a position in columns. It is used both to name a column in SQL and to
     * read that column from a cursor.
     */
    private final int idxRowId = 0;

    private final int idxMsgId = 1;

    private final int idxUserJid = 2;

    private final int idxCircleJid = 3;

    private final int idxContent = 4;

    private final int idxType = 5;

    private final int idxTime = 6;

    private final int idxIsHandle = 7;
    
    private final int idxIsRead = 8;

    private final int idxStatus = 9;

    private final int idxOwner = 10;

    public MsgDao(PtCircleDbHelper dbHelper) {
        db = dbHelper.getWritableDatabase();
        context = dbHelper.getContext();
    }
    
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
    
    private void notifyMsgChanged() {
        // Observers registered on MSG_URI are told to reload. The false argument asks for no sync
        // to the network.
        context.getContentResolver().notifyChange(ConstantsParameter.MSG_URI, null, false);
    }
    
    /**
     * 查询指定circle的消息
     *
     * @param pageSize 最多返回的条数
     * @param rowId 为0时从最新的消息开始查询
     * @param isLoadNew true查询rowId之后的消息, false查询之前的消息
     * @param circleJid
     * @return
     */
    public List<MsgInfo> queryMsgs(int pageSize, long rowId, boolean isLoadNew, String circleJid) {
        Cursor cursor = null;
        // With rowId 0 the query takes the newest pageSize messages of the circle. Otherwise it
        // filters on row_id and still sorts by time before limiting. For example, pageSize 20,
        // rowId 100 and isLoadNew false give at most 20 rows with row_id below 100, newest by time
        // first.
        if (rowId == 0) {
            cursor = db.query(TABLE_NAME, columns, columns[idxCircleJid] + " = ?",
                    new String[] {
                        circleJid
                    }, null, null, " " + columns[idxTime] + " desc limit " + pageSize);
        } else {
            String selection = columns[idxCircleJid] + " = ?";
            if (isLoadNew) {
                selection += " and " + columns[idxRowId] + " > ? ";
            } else {
                selection += " and " + columns[idxRowId] + " < ? ";
            }
            cursor = db.query(TABLE_NAME, columns,
                    selection,
                    new String[] {
                            circleJid, rowId + ""
                    }, null, null, " " + columns[idxTime] + " desc limit " + pageSize);
        }

        // The method returns null only when no cursor was obtained; an empty match gives an empty
        // list.
        List<MsgInfo> msgs = null;
        if (cursor != null) {
            msgs = new ArrayList<MsgInfo>();
            while (cursor.moveToNext()) {
                int rowId1 = cursor.getInt(idxRowId);
                String msgId = cursor.getString(idxMsgId);
                String userJid = cursor.getString(idxUserJid);
                String circleJid1 = cursor.getString(idxCircleJid);
                String content = cursor.getString(idxContent);
                int type = cursor.getInt(idxType);
                long time = cursor.getLong(idxTime);
                int is_handler = cursor.getInt(idxIsHandle);
                int is_read = cursor.getInt(idxIsRead);
                int status = cursor.getInt(idxStatus);
                int owner = cursor.getInt(idxOwner);
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.setRow_id(rowId1);
                msgInfo.setMsg_id(msgId);
                msgInfo.setMsg_user_jid(userJid);
                msgInfo.setMsg_circle_jid(circleJid1);
                msgInfo.setMsg_content(content);
                msgInfo.setMsg_type(type);
                msgInfo.setMsg_time(time);
                msgInfo.setMsg_is_handler(is_handler);
                msgInfo.setMsg_status(status);
                msgInfo.setMsg_owner(owner);
                msgInfo.setMsg_is_read(is_read);
                // Rows arrive newest first, and inserting each at index 0 reverses them into
                // oldest-to-newest order. For example, times 30, 20, 10 become a list of 10, 20,
                // 30. The contains check relies on MsgInfo.equals to skip duplicates.
                if(!msgs.contains(msgInfo)){
                    msgs.add(0, msgInfo);
                }
            }
            closeCursor(cursor);
        }
        return msgs;
    }

    public void clearAll() {
        db.delete(TABLE_NAME, null, null);
    }

    public void markFailed(MsgInfo msg) {
        ContentValues values = new ContentValues();
        // Only a row that is still in status 1 with this msg_id moves to status 3; a message in
        // any other status is left unchanged.
        values.put(columns[idxStatus], 3);
        // where语句
        String strWhere = columns[idxStatus] + " = ? and "
                + columns[idxMsgId] + " = ?";
        db.update(TABLE_NAME, values, strWhere, new String[] {
                "1", msg.getMsg_id()
        });

        // 内存中更新消息
        Map<String, List<MsgInfo>> map = ((ContactsApp) context
                .getApplicationContext()).getMsgInfoMap();
        // Removal from the app-wide per-circle list depends on MsgInfo equality. The broadcast
        // then tells listeners which msg_id changed, since no content notification is sent here.
        if (map != null && map.containsKey(msg.getMsg_circle_jid()))
            map.get(msg.getMsg_circle_jid()).remove(msg);

        Intent intent = new Intent();
        intent.setAction(ConstantsParameter.CHANGE_MSG_TO_FAIL);
        intent.putExtra("msg_id", msg.getMsg_id());
        context.sendBroadcast(intent);
    }

    public void updateStatus(MsgInfo msg, int status) {
        String strWhere = columns[idxMsgId] + " = ?";
        ContentValues values = new ContentValues();
        values.put(columns[idxStatus], status);
        // Status changes for every row with this msg_id, whatever its current status. Observers
        // are then notified, and the circle's last message is refreshed with false as the
        // change-time flag.
        db.update(TABLE_NAME, values, strWhere, new String[] {
            msg.getMsg_id()
        });
        notifyMsgChanged();
        Config.getCircleDBHelper().getCircleDao().updateLastMsg(msg, false);
    }

    public void saveMsg(MsgInfo message,boolean isChangeTime) {
        // An existing msg_id turns the save into updateMsg with notification. That path rewrites
        // only content, time and status, ignores isChangeTime, and skips the system-message and
        // picture handling below.
        if (existsMsg(message.getMsg_id())) {
            updateMsg(message,true);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(columns[idxMsgId], message.getMsg_id());
        values.put(columns[idxUserJid], message.getMsg_user_jid());
        values.put(columns[idxCircleJid],  message.getMsg_circle_jid());
        values.put(columns[idxContent], message.getMsg_content());
        values.put(columns[idxType], message.getMsg_type());
        values.put(columns[idxTime], message.getMsg_time());
        values.put(columns[idxIsHandle], message.getMsg_is_handler());
        values.put(columns[idxStatus], message.getMsg_status());
        values.put(columns[idxOwner], message.getMsg_owner());
        values.put(columns[idxIsRead], message.getMsg_is_read());
        db.insert(TABLE_NAME, null, values);

        // For type 5, the content is parsed as JSON into SystemMsg. A _type of 3 marks every type
        // 5 message of the circle as handled, including the row just inserted.
        if (message.getMsg_type() == 5) {
            SystemMsg bt = new Gson().fromJson(message.getMsg_content(), SystemMsg.class);
            if (bt._type == 3) {
                markSystemMsgsHandled(message.getMsg_circle_jid());
            }
        }
        
        /* 如果是其他成员发的图片,保存到所有图库 */
        if(message.getMsg_owner() == 0){
            if(message.getMsg_type() == 2){
                // The image JSON supplies the picture id and its small, middle and source URLs.
                // loadByJid must return a circle, because its room local id keys the picture
                // store.
                ImageMsg imgMsg = new Gson().fromJson(message.getMsg_content(), ImageMsg.class);
                CircleInfo info = Config.getCircleDBHelper().getCircleDao().loadByJid(message.getMsg_circle_jid());
                PicStore circleDocker = Config.getCircleDBHelper().getPicStore();
                CirclePic pic = new CirclePic();
                // The time is formatted in the device's default locale and time zone. The first
                // ten characters, the yyyy-MM-dd part, serve as the day key passed to insertPic.
                pic.c_time_s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(message.getMsg_time()));
                pic.op_u_id = message.getMsg_user_jid();
                pic.id = imgMsg.imgId;
                pic.pic_small_url = imgMsg.smallUrl;
                pic.pic_middle_url = imgMsg.middleUrl;
                pic.pic_source_url = imgMsg.sourceUrl;
                pic.status =2;
                circleDocker.insertPic(pic.c_time_s.substring(0, 10), pic, info.getRoom_local_id()+"");
            }
        }
        
        // Notification and the last-message update run after all local writes, so listeners see
        // the inserted row and any handled flags.
        notifyMsgChanged();
        Config.getCircleDBHelper().getCircleDao().updateLastMsg(message,isChangeTime);
    }

    public boolean existsMsg(String msgId) {
        Cursor cr = db.query(TABLE_NAME, null, " msg_id = ?",
                new String[] {
                    msgId
                }, null, null, null);
        // Any matching row counts, and moveToFirst is false on an empty cursor. The full row is
        // fetched only to test existence.
        boolean exists = cr != null && cr.moveToFirst();
        closeCursor(cr);
        return exists;
    }

    public void markSystemMsgsHandled(String circleOwnerId) {
        ContentValues values = new ContentValues();
        values.put(columns[idxIsHandle], 1);
        // Type 5 is written into the SQL text; only the circle jid is bound as an argument.
        String whereStr = columns[idxCircleJid] + "= ? and " + columns[idxType]
                + " = " + 5;
        db.update(TABLE_NAME, values, whereStr, new String[] {
                circleOwnerId
        });
    }

    public void updateMsg(MsgInfo message,boolean needNotify) {
        ContentValues values = new ContentValues();
        values.put(columns[idxContent], message.getMsg_content());
        values.put(columns[idxTime], message.getMsg_time());
        values.put(columns[idxStatus], message.getMsg_status());
        db.update(TABLE_NAME, values, " msg_id = ? ", new String[] {
            message.getMsg_id()
        });
        
        // Observers are notified only when asked, but the circle's last message is refreshed
        // either way, again with false as the change-time flag.
        if(needNotify){
            notifyMsgChanged();
        }
        Config.getCircleDBHelper().getCircleDao().updateLastMsg(message,false);
    }
    
    public void setHandled(String msg_id) {
        ContentValues values = new ContentValues();
        values.put(columns[idxIsHandle], 1);
        String whereStr = columns[idxMsgId] + "= ? ";
        // Only the handled flag of this msg_id changes. No notification, broadcast or circle DAO
        // update follows.
        db.update(TABLE_NAME, values, whereStr, new String[] {
            msg_id
        });
    }
    
    public void deleteMsg(String msg_id) {
        // A deletion sends only the DELETE_MSGINFO broadcast carrying the msg_id; observers of
        // MSG_URI are not notified and the circle's last message is not touched.
        db.delete(TABLE_NAME, " msg_id = ? ",
                new String[] {
                    msg_id
                });
        
        Intent intent = new Intent();
        intent.setAction(ConstantsParameter.DELETE_MSGINFO);
        intent.putExtra("msg_id", msg_id);
        context.sendBroadcast(intent);
    }
    
    public void markAllFailed(String circleOwnerId) {
        ContentValues values = new ContentValues();
        values.put(columns[idxStatus], 3);
        // where语句
        String strWhere = columns[idxStatus] + " = ? and " + columns[idxType] + " != "
                + 2;
        // A null circleOwnerId applies the update to all circles, otherwise only to that circle.
        // In both cases only status 1 rows change and type 2 rows are excluded. The same possibly
        // null id is then passed to updateStatusMark.
        if (circleOwnerId == null) {
            db.update(TABLE_NAME, values, strWhere, new String[] {
                "1"
            });
        } else {
            db.update(TABLE_NAME, values, strWhere + " and "
                    + columns[idxCircleJid] + " = ? ", new String[] {
                    "1", circleOwnerId
            });
        }
        Config.getCircleDBHelper().getCircleDao().updateStatusMark(circleOwnerId);
        
        Intent intent = new Intent();
        intent.setAction(ConstantsParameter.REFRESH_MSG_STATUS_TO_FAILED);
        context.sendBroadcast(intent);
        
    }
    
    /**
     * 删除指定circle的所有聊天信息
     * @param cirlce_id
     */
    public void deleteCircleMessages(final String cirlce_id) {
        // Rows of the circle are deleted first. Then the last message kept by the circle DAO for
        // the same jid is cleared.
        db.delete(TABLE_NAME, " msg_circle_jid = ? ",
                new String[] {
                    cirlce_id
                });
        Config.getCircleDBHelper().getCircleDao().clearLastMessageByJid(cirlce_id);
    }
    
}
