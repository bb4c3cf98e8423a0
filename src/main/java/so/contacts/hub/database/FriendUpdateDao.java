/*
 * Keeps contact-update notices in the friendupdatedb table, keyed by the ID column rather than the
 * autoincrement _ID. save upserts a list by checking exists for each item inside one transaction.
 * findByType and queryAll read rows newest first, by position in FriendUpdateColumns.columns.
 * markDoneByIds, markPushed and deleteByIds share buildIdInClause to build an id in (...)
 * condition, which becomes a match-nothing condition for an empty list.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

/**
 * 
 * @Description: 联系人更新消息
 */
public class FriendUpdateDao
{
	private SQLiteDatabase database;

	public FriendUpdateDao(PutaoDbHelper helper)
	{
		database = helper.getWritableDatabase();

	}

	/**
	 * Builds the DDL string only. ID is a plain column, so several rows may carry the same ID
	 * unless save's exists check prevents it.
	 */
	static String buildCreateTableSql()
	{

		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE ").append("friendupdatedb")
				.append(" (");
		sb.append(FriendUpdateColumns._ID)
				.append(" INTEGER  PRIMARY KEY  autoincrement,");
		sb.append(FriendUpdateColumns.ID).append(" LONG  ,");
		sb.append(FriendUpdateColumns.TYPE).append(" INTEGER,");
		sb.append(FriendUpdateColumns.CONTACT_OBJ).append(" TEXT,");
		sb.append(FriendUpdateColumns.C_TIME).append(" TEXT,");
		sb.append(FriendUpdateColumns.IS_DO).append(" INTEGER,");
		sb.append(FriendUpdateColumns.IS_PUSH).append(" INTEGER,");
		sb.append(FriendUpdateColumns.MOBILE_SUMMARY).append(" TEXT ");
		sb.append(");");
		return sb.toString();
	}

	/**
	 * For ids [3, 7] this appends "id in ( 3," then "7," and overwrites the final comma with ')',
	 * giving "id in ( 3,7)". The ids are written straight into the SQL text.
	 */
	private String buildIdInClause(List<Long> ids)
	{

		StringBuffer sb = new StringBuffer();
		// 构造 id in (...) 条件
		if (ids != null && ids.size() > 0)
		{
			sb.append(FriendUpdateColumns.ID).append(" in ( ");
			for (Iterator<Long> iterator = ids.iterator(); iterator.hasNext();)
			{
				Long id = iterator.next();
				sb.append(id).append(',');
			}
			sb.setCharAt(sb.length() - 1, ')');
		}
		else
		{
			// 处理列表为空情况，避免越界异常
			sb.append("1 = 0");
		}
		// With the fallback, an empty or null list makes every caller's WHERE clause match no rows
		// instead of failing.
		return sb.toString();
	}

	/**
	 * 根据类型获取消息列表
	 * 
	 * @param type
	 * @return
	 */
	public List<UserUpdateNotifyInfo> findByType(int type)
	{
		Cursor c = null;
		List<UserUpdateNotifyInfo> info_list = new ArrayList<UserUpdateNotifyInfo>();
		String selection = null;
		// type is an int concatenated straight into the selection, so no selection arguments are
		// needed.
		selection = FriendUpdateColumns.TYPE + " = " + type;
		try
		{

			c = database.query("friendupdatedb",
					FriendUpdateColumns.columns, selection, null, null, null,
					FriendUpdateColumns._ID + " DESC");
			if (c != null)
			{
				while (c.moveToNext())
				{
					UserUpdateNotifyInfo info = new UserUpdateNotifyInfo();
					// Index 0 is _ID and is skipped; indexes 1 to 7 follow
					// FriendUpdateColumns.columns, where contact_obj comes before c_time.
					info.id = c.getLong(1);
					info.type = c.getInt(2);
					info.contact_obj = c.getString(3);
					info.c_time = c.getString(4);
					info.is_do = c.getInt(5);
					info.is_push = c.getInt(6);
					info.mobile_summary = c.getString(7);

					info_list.add(info);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		// Holds the rows read before any failure, since the empty catch discards the error; the
		// list is never null.
		return info_list;
	}

	/**
	 * 保存多个
	 * 
	 */
	public void save(List<UserUpdateNotifyInfo> info_list)
	{
		try
		{
			// Follows the same upsert pattern as ForcedAppDao.insertAll. exists is checked on the
			// open transaction, so duplicate ids within one list update the row inserted earlier
			// in the loop.
			database.beginTransaction();
			if (info_list != null && info_list.size() > 0)
			{

				for (Iterator<UserUpdateNotifyInfo> iterator = info_list
						.iterator(); iterator.hasNext();)
				{
					UserUpdateNotifyInfo item = iterator.next();
					ContentValues values = new ContentValues();
					values.put(FriendUpdateColumns.ID, item.id);
					values.put(FriendUpdateColumns.TYPE, item.type);
					values.put(FriendUpdateColumns.C_TIME, item.c_time);
					values.put(FriendUpdateColumns.CONTACT_OBJ,
							item.contact_obj);
					values.put(FriendUpdateColumns.IS_DO, item.is_do);
					values.put(FriendUpdateColumns.IS_PUSH, item.is_push);
					values.put(FriendUpdateColumns.MOBILE_SUMMARY,
							item.mobile_summary);

					// 检查数据是否存在,存在则更新
					if (exists(item.id))
					{
						// In SQLite, == and = are the same equality test.
						String whereClause = FriendUpdateColumns.ID + " == ?";
						String[] whereArgs = new String[] { String
								.valueOf(item.id) };
						database.update("friendupdatedb",
								values, whereClause, whereArgs);
					}
					else
					{
						database.insert(
								"friendupdatedb", null,
								values);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// End Transaction
			database.setTransactionSuccessful();
			// The line above marks the transaction successful even when an exception was caught,
			// so the rows written before it are committed.
			database.endTransaction();

		}
	}

	/**
	 * Returns true when any row has this ID, and false on no match or on a query failure.
	 */
	public boolean exists(long bean_id)
	{
		boolean exits = false;
		Cursor c = null;
		try
		{
			String selection = FriendUpdateColumns.ID + " == ?";
			String[] selectionArgs = new String[] { String.valueOf(bean_id) };
			c = database.query("friendupdatedb",
					FriendUpdateColumns.columns, selection, selectionArgs,
					null, null, FriendUpdateColumns._ID + " DESC");
			if (c != null)
			{
				exits = c.getCount() > 0;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		return exits;
	}

	/**
	 * 获取所有消息列表
	 * 
	 * @return
	 */
	public List<UserUpdateNotifyInfo> queryAll()
	{
		Cursor c = null;
		List<UserUpdateNotifyInfo> info_list = new ArrayList<UserUpdateNotifyInfo>();
		try
		{

			// Uses no selection, so it reads every notice, newest _ID first, with the same
			// positional mapping as findByType.
			c = database.query("friendupdatedb",
					FriendUpdateColumns.columns, null, null, null, null,
					FriendUpdateColumns._ID + " DESC");
			if (c != null)
			{
				while (c.moveToNext())
				{
					UserUpdateNotifyInfo info = new UserUpdateNotifyInfo();
					info.id = c.getLong(1);
					info.type = c.getInt(2);
					info.contact_obj = c.getString(3);
					info.c_time = c.getString(4);
					info.is_do = c.getInt(5);
					info.is_push = c.getInt(6);
					info.mobile_summary = c.getString(7);
					info_list.add(info);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		// As in findByType, an error is dropped silently and the rows read so far are returned.
		return info_list;
	}

	/**
	 * 联系人消息标记为完成
	 * 
	 * @param id
	 */
	public void setDone(long id)
	{
		// Sets is_do on every row with this ID, whatever its type.
		try
		{
			ContentValues values = new ContentValues();
			values.put(FriendUpdateColumns.IS_DO, 1);
			String whereClause = FriendUpdateColumns.ID + " == ?";
			String[] whereArgs = new String[] { String.valueOf(id) };
			database.update("friendupdatedb", values,
					whereClause, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 联系人消息标记为完成
	 * 
	 * @param ids
	 */
	public void markDoneByIds(List<Long> ids)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put(FriendUpdateColumns.IS_DO, 1);
			// Rows of type 1 are never marked. For ids [5, 9] the clause becomes "type != ? and id
			// in ( 5,9)" with ? bound to 1.
			String whereClause = FriendUpdateColumns.TYPE + " != ? and " + buildIdInClause(ids);
			String[] whereArgs = new String[] { "1" };
			database.update("friendupdatedb", values,
					whereClause, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public void deleteAll()
	{
		// This call is not wrapped in a try, so a database error reaches the caller, unlike the
		// other writers here.
		database.delete("friendupdatedb", null, null);
	}
	
	public void markPushed(List<Long> ids)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put(FriendUpdateColumns.IS_PUSH, 1);
			// Only rows still at is_push 0 change, so ids already pushed are left as they are.
			String whereClause = FriendUpdateColumns.IS_PUSH + " = ? and " + buildIdInClause(ids);
			String[] whereArgs = new String[] { "0" };
			database.update("friendupdatedb", values,
					whereClause, whereArgs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void deleteByIds(List<Long> ids)
	{
		try
		{
			// An empty or null list yields 1 = 0, so nothing is deleted rather than the whole
			// table.
			String whereClause = buildIdInClause(ids);
			database.delete("friendupdatedb",
					whereClause.toString(), null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
