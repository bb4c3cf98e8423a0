/*
 * Stores and queries relationship rows that link a mobile summary to a social-network account and
 * its counters, in a SQLite table built by createTableSql. Every query selects
 * RelationshipColumns.projection, maps rows through fromCursor and orders them newest _id first.
 * Most reads filter on status, using either status >= 0 or status != 0. findByKey and update key
 * rows on mobile_summary, sns_id and sns_type together, and replaceAll swaps the whole table
 * inside one transaction. Read errors are printed and end in an empty list, a blank bean or null,
 * instead of a thrown exception.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.RelationshipBean;

public class RelationshipDao {

    /**
     * Writable handle opened once in the constructor and shared by every method. This class never
     * closes it.
     */
    private SQLiteDatabase database;

    /**
     * Package-private, so instances are created inside this package from a PutaoDbHelper.
     */
    RelationshipDao(PutaoDbHelper helper) {
        this.database = helper.getWritableDatabase();
    }

    /**
     * Builds the CREATE TABLE statement. It has no IF NOT EXISTS, so running it against an
     * existing table fails.
     */
    static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("relationship").append(" (");

        builder.append("_id").append(" INTEGER ").append(" PRIMARY KEY ").append(" autoincrement,");
        builder.append("mobile").append(" TEXT,");
        builder.append("mobile_summary").append(" TEXT,");
        builder.append("is_register").append(" integer,");
        // status is declared TEXT but is written and read as an int. Queries compare it with the
        // bound text "0".
        builder.append("status").append(" TEXT,");
        builder.append("jid").append(" TEXT,");// 对应的jid

        builder.append("sns_id").append(" TEXT,");
        builder.append("sns_type").append(" integer,");
        builder.append("sns_name").append(" TEXT,");
        builder.append("sns_avatar_url").append(" TEXT,");
        builder.append("sns_about").append(" TEXT,");
        builder.append("last_status").append(" TEXT,");

        builder.append("fans_count").append(" integer,");
        builder.append("follows_count").append(" integer,");
        builder.append("feeds_count").append(" integer,");
        builder.append("isverified").append(" integer,");
        builder.append("has_new_msg").append(" integer,");
        builder.append("is_special").append(" integer");
        builder.append(");");
        return builder.toString();
    }

    /**
     * Reads columns by position, so the cursor must come from a query using
     * RelationshipColumns.projection in its exact order.
     */
    private RelationshipBean fromCursor(Cursor cursor) {
        RelationshipBean bean = new RelationshipBean();
        bean.mobile = cursor.getString(0);
        bean.mobile_summary = cursor.getString(1);
        bean.is_register = cursor.getInt(2);
        bean.status = cursor.getInt(3);
        bean.jid = cursor.getString(4);

        bean.sns_id = cursor.getString(5);
        bean.sns_type = cursor.getInt(6);
        bean.sns_name = cursor.getString(7);
        bean.sns_avatar_url = cursor.getString(8);

        bean.fans_count = cursor.getInt(9);
        bean.follows_count = cursor.getInt(10);
        bean.feeds_count = cursor.getInt(11);
        bean.isverified = cursor.getInt(12);
        bean.has_new_msg = cursor.getInt(13);
        bean.is_special = cursor.getInt(14);

        return bean;
    }

    /**
     * Returns the newest row with that sns_id and a status of at least 0. When nothing matches or
     * the query fails, it returns a new empty bean, never null.
     */
    public RelationshipBean findBySnsId(String snsId) {
        RelationshipBean bean = new RelationshipBean();
        Cursor cursor = null;
        try {
            cursor = database.query("relationship", RelationshipColumns.projection,
                    "status >= ? and sns_id = ? ", new String[] {
                        "0", snsId
                    }, null, null, "_id DESC");
            if (cursor.moveToNext()) {
                bean = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * Replaces the table contents with beans in one transaction. A null or empty list commits an
     * empty transaction and leaves the existing rows in place.
     */
    public void replaceAll(List<RelationshipBean> beans) {
        try {
            database.beginTransaction();
            if (beans != null && beans.size() > 0) {
                deleteAll();
                for (RelationshipBean phone : beans) {
                    insert(phone);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // After an exception the transaction is not marked successful, so a partial delete
            // or insert is rolled back.
            database.endTransaction();
        }

    }

    /**
     * Writes only the mobile, registration, SNS identity and status fields. jid, the three
     * counters, isverified, has_new_msg and is_special stay NULL in the new row.
     */
    public void insert(RelationshipBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("is_register", bean.is_register);
        cv.put("mobile", bean.mobile);
        cv.put("mobile_summary", bean.mobile_summary);

        cv.put("sns_avatar_url", bean.sns_avatar_url);
        cv.put("sns_name", bean.sns_name);
        cv.put("sns_id", bean.sns_id);
        cv.put("sns_type", bean.sns_type);
        cv.put("status", bean.status);
        database.insert("relationship", null, cv);
    }

    /**
     * Returns rows with status >= 0 whose mobile_summary equals any of the given values. A null or
     * empty list drops the mobile filter and returns every row with status >= 0.
     */
    public List<RelationshipBean> findByMobileSummaries(List<String> mobileSummaries) {
        List<RelationshipBean> relationsipBeans = new ArrayList<RelationshipBean>();
        RelationshipBean bean = null;
        StringBuffer selection = new StringBuffer();
        selection.append("status" + " >= ? ");
        if (mobileSummaries != null && mobileSummaries.size() > 0) {
            selection.append(" and (");
            for (String mobileSummary : mobileSummaries) {
                // Values are inlined with sqlEscapeString quoting rather than bound, so the status
                // placeholder is the only one left.
                selection.append("mobile_summary").append(" = ")
                        .append(DatabaseUtils.sqlEscapeString(mobileSummary))
                        .append(" or ");
            }
            // Closes the chain left by the trailing "or" with an always-false term. For the list
            // ["a", "b"] the clause reads: status >= ? and (mobile_summary = 'a' or mobile_summary
            // = 'b' or 1 != 1 ).
            selection.append(" 1 != 1 )");
        }
        Cursor cursor = null;
        try {
            // The single argument binds to the status placeholder.
            cursor = database.query("relationship", RelationshipColumns.projection,
                    selection.toString(), new String[] {
                        "0"
                    }, null, null, "_id DESC");
            while (cursor.moveToNext()) {
                bean = fromCursor(cursor);
                relationsipBeans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return relationsipBeans;
    }

    /**
     * 通过mobile_summary， sns_id，sns_type查找
     */
    public RelationshipBean findByKey(RelationshipBean relationshipBean) {
        // Finds the newest row matching all three key fields. Unlike findBySnsId, it returns null
        // when nothing matches. sns_type is bound as its decimal text, so 3 becomes "3".
        Cursor cursor = null;
        RelationshipBean result = null;
        try {
            cursor = database.query("relationship", RelationshipColumns.projection,
                    "mobile_summary = ? and sns_id = ? and sns_type = ? ", new String[] {
                            relationshipBean.mobile_summary, relationshipBean.sns_id,
                            relationshipBean.sns_type + ""
                    }, null, null, "_id DESC");
            if (cursor.moveToNext()) {
                result = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    /**
     * Deletes every row without opening a transaction of its own. Inside replaceAll it shares that
     * method's transaction.
     */
    public void deleteAll() {
        database.delete("relationship", null, null);
    }

    /**
     * 查找status >= 0
     */
    public List<RelationshipBean> findAll() {
        // Returns every row with status >= 0, newest first. If an error occurs while reading, the
        // list keeps the rows read before the failure.
        Cursor cursor = null;
        List<RelationshipBean> beans = new ArrayList<RelationshipBean>();
        try {
            cursor = database.query("relationship", RelationshipColumns.projection,
                    "status" + " >= ?", new String[] {
                        "0"
                    }, null, null, "_id DESC");

            while (cursor.moveToNext()) {
                beans.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * Works like findByMobileSummaries but keeps rows whose status differs from 0, so negative
     * statuses are included. SQLite treats == the same as =.
     */
    public List<RelationshipBean> findByMobileSummariesExcludingStatus(List<String> mobileSummaries) {
        List<RelationshipBean> relationsipBeans = new ArrayList<RelationshipBean>();
        RelationshipBean bean = null;
        StringBuffer selection = new StringBuffer();
        selection.append("status").append(" != ? ");

        if (mobileSummaries != null && mobileSummaries.size() > 0) {
            selection.append(" and (");
            for (String mobileSummary : mobileSummaries) {
                selection.append("mobile_summary").append(" == ")
                        .append(DatabaseUtils.sqlEscapeString(mobileSummary))
                        .append(" or ");
            }
            selection.append(" 1 != 1 )");
        }
        Cursor cursor = null;
        try {
            cursor = database.query("relationship", RelationshipColumns.projection,
                    selection.toString(), new String[] {
                        "0"
                    }, null, null, "_id DESC");
            while (cursor.moveToNext()) {
                bean = fromCursor(cursor);
                relationsipBeans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return relationsipBeans;
    }

    /**
     * 按mobile_summary， sns_id，sns_type更新
     */
    public void update(RelationshipBean relationshipBean) {

        // Writes the same subset of fields as insert. The three key columns are rewritten with the
        // values they were matched on.
        ContentValues cv = new ContentValues();
        cv.put("is_register", relationshipBean.is_register);
        cv.put("mobile", relationshipBean.mobile);
        cv.put("mobile_summary", relationshipBean.mobile_summary);

        cv.put("sns_avatar_url", relationshipBean.sns_avatar_url);
        cv.put("sns_name", relationshipBean.sns_name);
        cv.put("sns_id", relationshipBean.sns_id);
        cv.put("sns_type", relationshipBean.sns_type);
        cv.put("status", relationshipBean.status);

        // Every row matching the key is updated, so duplicates that share mobile_summary, sns_id
        // and sns_type all change together.
        database.update("relationship", cv, "mobile_summary = ? and sns_id = ? and sns_type = ? ", new String[] {
                relationshipBean.mobile_summary, relationshipBean.sns_id, relationshipBean.sns_type + ""
            });

    }

    /**
     * 查找status != 0
     */
    public List<RelationshipBean> findAllWithStatusNot() {
        // Returns every row whose status is not 0, newest first.
        Cursor cursor = null;
        List<RelationshipBean> beans = new ArrayList<RelationshipBean>();
        try {
            cursor = database.query("relationship", RelationshipColumns.projection,
                    "status" + " != ?", new String[] {
                        "0"
                    }, null, null, "_id DESC");

            while (cursor.moveToNext()) {
                beans.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;

    }

}
