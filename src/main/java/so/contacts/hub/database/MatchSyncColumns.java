/*
 * Column names of the match_sync table, in the fixed order that cursor readers rely on when they
 * read values by position.
 */
package so.contacts.hub.database;

import android.provider.BaseColumns;

public class MatchSyncColumns implements BaseColumns{
    public static final String[] projection = {//0开始
                "mobile",
                "status",
                "sns_id",
                "sns_type",
                "sns_name",
                "sns_avatar_url"
        };
}
