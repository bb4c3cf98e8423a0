/*
 * Column names and the query projection for the friendupdatedb table used by FriendUpdateDao.
 */
package so.contacts.hub.database;

import android.provider.BaseColumns;

public class FriendUpdateColumns implements BaseColumns
{
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String C_TIME = "c_time";
	public static final String CONTACT_OBJ = "contact_obj";
	public static final String IS_DO = "is_do";
	public static final String IS_PUSH = "is_push";
	public static final String MOBILE_SUMMARY = "mobile_summary";

	/**
	 * The order matters because FriendUpdateDao reads rows by position, _ID at 0 through
	 * MOBILE_SUMMARY at 7, so reordering breaks those reads.
	 */
	public static final String[] columns = { FriendUpdateColumns._ID, ID, TYPE,
			CONTACT_OBJ, C_TIME, IS_DO, IS_PUSH, MOBILE_SUMMARY };
}
