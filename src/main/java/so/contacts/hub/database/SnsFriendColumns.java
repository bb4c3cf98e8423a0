/*
 * Column order of the snsfriends projection. SnsFriendDao reads rows by these indices and uses
 * only indices 0 through 4.
 */
package so.contacts.hub.database;

import android.provider.BaseColumns;

public class SnsFriendColumns implements BaseColumns {
    public static final String[] projection = new String[] {
            "sns_id", // 0
            "sns_type", // 1
            "sns_name", // 2
            "sns_avatar_url", // 3
            "sns_remark", // 4
            "sns_about", // 5
            "last_status"// 6
    };

}
