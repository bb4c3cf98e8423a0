/*
 * Reads stored recommendations back from the app_recommend table of the PutaoDbHelper database,
 * and createTableSql gives the schema for the helper to run. Rows are matched by kind_id, and each
 * app_json value is parsed with Gson into an AppRecommendInfo.
 */
package so.contacts.hub.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.AppRecommendInfo;

/**
 * The recommended apps kept per kind (tab), so a kind need not be fetched again while the server
 * does not ask for a reload. Each row holds one app as JSON.
 */
public class AppRecommendDao
{
	private SQLiteDatabase database;

	public AppRecommendDao(PutaoDbHelper helper)
	{
		// The database is opened once, in the constructor, and used for every query.
		database = helper.getWritableDatabase();
	}

	static String createTableSql()
	{
		return "CREATE TABLE IF NOT EXISTS app_recommend (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " kind_id LONG NOT NULL, app_json TEXT)";
	}

	/**
	 * The apps kept for the kind, in the order they were stored; empty when none are.
	 */
	public List<AppRecommendInfo> queryByKindId(long kindId)
	{
		List<AppRecommendInfo> result = new ArrayList<AppRecommendInfo>();
		Gson gson = new Gson();
		Cursor cursor = database.query("app_recommend", new String[] { "app_json" }, "kind_id = ?",
				new String[] { String.valueOf(kindId) }, null, null, "_id");
		try
		{
			while (cursor.moveToNext())
			{
				result.add(gson.fromJson(cursor.getString(0), AppRecommendInfo.class));
			}
		}
		finally
		{
			// Closed in finally, so a parse error in one row does not leave the cursor open.
			cursor.close();
		}
		return result;
	}
}
