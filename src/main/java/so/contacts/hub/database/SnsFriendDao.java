/*
 * Caches social-network friends as SnsUser records in the snsfriends SQLite table, which
 * createTableSql builds. insert writes one row at a time, and saveSnsUsers replaces the rows of
 * one network type in a single transaction. Lookups by type together with an id or a name return a
 * filled or blank SnsUser, and findAll also adds pinyin sort keys. insert, saveSnsUsers and
 * deleteAll notify observers of SNS_FRIENDS_URI after writing, whenever a Context is available.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvezo.core.bean.SnsUser;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.PinyinConverter;

public class SnsFriendDao {

    private SQLiteDatabase database;

    /**
     * May be null. It is used only to send change notifications, which are skipped without it.
     */
    private Context context;

    SnsFriendDao(PutaoDbHelper helper) {
        this.context = helper.getContext();
        this.database = helper.getWritableDatabase();
    }

    static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("snsfriends").append(" (");

        // The key column is row_id, not BaseColumns._id.
        builder.append("row_id").append(" INTEGER ").append(" PRIMARY KEY ")
                .append(" autoincrement ,");
        builder.append("sns_id").append(" TEXT,");
        builder.append("sns_type").append(" integer,");
        builder.append("sns_name").append(" TEXT,");
        builder.append("sns_avatar_url").append(" TEXT,");
        builder.append("sns_remark").append(" TEXT,");
        builder.append("sns_about").append(" TEXT,");
        builder.append("last_status").append(" TEXT");
        builder.append(");");
        return builder.toString();
    }

    /**
     * Every matching row is copied into the same object, so the last row read wins. With no match
     * the returned SnsUser stays blank, never null.
     */
    public SnsUser findSnsUser(int snsType, String sns_id) {
        Cursor cursor = null;
        SnsUser snsUser = new SnsUser();
        try {
            cursor = database.query("snsfriends", SnsFriendColumns.projection,
                    "sns_type" + " = ? and " + "sns_id" + " = ?",
                    new String[] {
                            snsType + "", sns_id
                    }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The SnsUser field s_id holds the sns_id column, and the field sns_id holds
                    // the sns_type column. insert writes them the same way.
                    snsUser.s_id = cursor.getString(0);
                    snsUser.sns_id = cursor.getInt(1);
                    snsUser.setName(cursor.getString(2));
                    snsUser.profile_image_url = cursor.getString(3);
                    snsUser.remark = cursor.getString(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return snsUser;
    }

    /**
     * Sends no change notification. saveSnsUsers sends one after its transaction ends.
     */
    public void deleteBySnsType(int snsType) {
        database.delete("snsfriends", "sns_type" + " = ?", new String[] {
                snsType + ""
        });
    }

    /**
     * Insert failures are swallowed silently, and the change notification fires whether or not the
     * row was written.
     */
    public void insert(SnsUser bean) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("sns_id", bean.s_id);
            cv.put("sns_type", bean.sns_id);
            cv.put("sns_name", bean.getName());
            cv.put("sns_avatar_url", bean.profile_image_url);
            cv.put("sns_remark", bean.remark);

            database.insert("snsfriends", null, cv);
        } catch (Exception e) {
        } finally {
            if (context != null) {
                context.getContentResolver().notifyChange(ConstantsParameter.SNS_FRIENDS_URI, null,
                        false);
            }
        }
    }

    /**
     * Replaces the rows of one network type, and a null or empty list keeps the old rows. Rows are
     * deleted by snsType, but each new row's sns_type comes from that user's own sns_id field.
     */
    public void saveSnsUsers(List<SnsUser> snSsarra, int snsType) {
        try {
            database.beginTransaction();
            if (snSsarra != null && snSsarra.size() > 0) {
                deleteBySnsType(snsType);
                for (SnsUser snSsarr : snSsarra) {
                    ContentValues cv = new ContentValues();
                    cv.put("sns_id", snSsarr.s_id);
                    cv.put("sns_type", snSsarr.sns_id);
                    cv.put("sns_name", snSsarr.getName());
                    cv.put("sns_avatar_url", snSsarr.profile_image_url);
                    cv.put("sns_remark", snSsarr.remark);

                    database.insert("snsfriends", null, cv);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // After an exception the transaction is not marked successful, so a partial delete
            // or insert is rolled back.
            database.endTransaction();
            // Notifying after endTransaction lets observers see the table as committed or rolled
            // back. The notification also fires when the save failed.
            if (context != null) {
                context.getContentResolver().notifyChange(ConstantsParameter.SNS_FRIENDS_URI, null,
                        false);
            }
        }

    }

    /**
     * Uses the same mapping and last-row-wins behaviour as findSnsUser, but matches on name
     * instead of id.
     */
    public SnsUser findBySnsTypeAndName(int snsType, String sns_name) {
        Cursor cursor = null;
        SnsUser snsUser = new SnsUser();
        try {
            cursor = database.query("snsfriends", SnsFriendColumns.projection,
                    "sns_type" + " = ? and " + "sns_name" + " = ?",
                    new String[] {
                            snsType + "", sns_name
                    }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    snsUser.s_id = cursor.getString(0);
                    snsUser.sns_id = cursor.getInt(1);
                    snsUser.setName(cursor.getString(2));
                    snsUser.profile_image_url = cursor.getString(3);
                    snsUser.remark = cursor.getString(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return snsUser;
    }

    /**
     * 查找所有snsfriends表的人
     */
    public List<SnsUser> findAll() {
        // Unlike the single lookups, this builds a fresh SnsUser per row and adds a pinyin name
        // and sort key.
        Cursor cursor = null;
        List<SnsUser> snsUsers = new ArrayList<SnsUser>();
        try {
            cursor = database.query("snsfriends", SnsFriendColumns.projection, null, null,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SnsUser snsUser = new SnsUser();
                    snsUser.s_id = cursor.getString(0);
                    snsUser.sns_id = cursor.getInt(1);
                    snsUser.setName(cursor.getString(2));
                    // The sort key is the first pinyin letter in upper case. An empty name gives
                    // an empty sort key.
                    snsUser.setFull_pingying_name(PinyinConverter.getInstance().toPinyin(cursor.getString(2)));
                    // For a pinyin name of "wang", substring(0, 1) gives "w" and the sort key
                    // becomes "W".
                    snsUser.setSortKey(snsUser.getFull_pingying_name().substring(0,
                            Math.min(1, snsUser.getFull_pingying_name().length()))
                            .toUpperCase());// 排序和首字母
                    snsUser.profile_image_url = cursor.getString(3);
                    snsUser.remark = cursor.getString(4);
                    snsUsers.add(snsUser);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return snsUsers;

    }

    /**
     * Clears the rows of every network type and notifies observers whenever a Context is set.
     */
    public void deleteAll() {
        database.delete("snsfriends", null, null);
        if (context != null) {
            context.getContentResolver().notifyChange(ConstantsParameter.SNS_FRIENDS_URI, null,
                    false);
        }
    }

}
