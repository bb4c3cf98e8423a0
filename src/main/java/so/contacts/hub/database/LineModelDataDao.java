/*
 * Caches Status objects as JSON text in the linemodeldata table, one row per status, grouped by an
 * sns_type number. saveStatuses replaces one type's rows inside a single transaction, getStatuses
 * reads them back with Gson, and the delete methods clear one type or the whole table.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obvezo.core.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class LineModelDataDao
{

	private SQLiteDatabase database;

	/**
	 * Guards only the copy of the incoming list in saveStatuses; the database calls are not made
	 * under it.
	 */
	private Object lock = new Object();

	public LineModelDataDao(PutaoDbHelper helper)
	{
		database = helper.getWritableDatabase();
	}

	static String buildCreateTableSql()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("linemodeldata")
				.append(" (");
		sb.append("_id").append(" integer  PRIMARY KEY  autoincrement,");
		sb.append("sns_type").append(" integer ,");
		sb.append("status").append(" text  ");

		sb.append(");");
		return sb.toString();
	}

	public List<Status> getStatuses(int snsType)
	{
		final String selection = " sns_type = " + snsType;
		List<Status> result = new ArrayList<Status>();
		Cursor c = null;
		try
		{
			c = database.query("linemodeldata",
					new String[] { "status" }, selection, null, null, null,
					null);
			if (c != null)
			{
				Gson gson = new Gson();
				while (c.moveToNext())
				{
					String json = c.getString(0);
					// A stored value that Gson cannot parse throws into the empty catch, which
					// ends the read with the statuses decoded so far.
					result.add(gson.fromJson(json, Status.class));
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
		return result;
	}

	public void saveStatuses(List<Status> statuss, final int snsType)
	{
		final List<Status> tempStatuss;
		synchronized (lock)
		{
			if (statuss != null && !statuss.isEmpty())
			{
				tempStatuss = new ArrayList<Status>(statuss);
			}
			else
			{
				tempStatuss = new ArrayList<Status>();
			}
		}

		database.beginTransaction();
		try
		{
		// A null or empty list changes nothing, so the existing rows for that type stay rather
		// than being cleared.
		if (tempStatuss != null && tempStatuss.size() > 0)
		{
			// Deleting inside the transaction makes the replace all-or-nothing. If anything in the
			// loop throws, setTransactionSuccessful is skipped and the old rows come back.
			deleteBySnsType(snsType);
			Gson gson = new Gson();
			for (Status status : tempStatuss)
			{
				String statusJson = gson.toJson(status, Status.class);
				ContentValues values = new ContentValues();
				values.put("status", statusJson);
				values.put("sns_type", snsType);
				database.insert("linemodeldata", null,
						values);
			}
		}
		database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	public void clearAll()
	{
		database.delete("linemodeldata", null, null);
	}

	public void deleteBySnsType(int snsType)
	{
		// snsType is an int concatenated into the selection, so no arguments are bound.
		final String selection = " sns_type = " + snsType;
		database.delete("linemodeldata", selection, null);
	}
}
