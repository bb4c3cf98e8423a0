/*
 * Lists the relationship columns that RelationshipDao reads. The array order fixes the indices
 * used by fromCursor, so inserting or reordering an entry shifts every read after it. The table's
 * _id, sns_about and last_status columns are not included.
 */
package so.contacts.hub.database;

import android.provider.BaseColumns;

public class RelationshipColumns implements BaseColumns {
    public static final String[] projection = new String[] {
            "mobile", // 0
            "mobile_summary", // 1
            "is_register", // 2
            "status", // 3
            "jid", // 4
            "sns_id", // 5
            "sns_type", // 6
            "sns_name",// 7
            "sns_avatar_url", // 8
            "fans_count", // 9
            "follows_count", // 10
            "feeds_count", // 11
            "isverified", // 12
            "has_new_msg",// 13
            "is_special" // 14
    };

}
