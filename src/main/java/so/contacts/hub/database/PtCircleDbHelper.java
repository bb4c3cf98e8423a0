/*
 * Opens the ptcircle SQLite database at schema version 4 and hands out one DAO per table, each
 * built on first request with this helper and then reused. onCreate builds the circle, message and
 * picture tables, and onUpgrade adds columns to older databases.
 */
package so.contacts.hub.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PtCircleDbHelper extends SQLiteOpenHelper
{
    private CircleDao circleListDao;
    private PicStore picListDao;
    private MsgDao msgListDao;

    public PtCircleDbHelper(Context context)
    {
        super(context, "ptcircle", null, 4);
        this.context = context;
    }

    private Context context;

    public Context getContext()
    {
        return context;
    }

    /**
     * 圈子table dao
     * 
     * @return CircleDao
     */
    public CircleDao getCircleDao()
    {
        // Built once and cached, so every caller of this helper gets the same CircleDao.
        if (circleListDao == null)
        {
            circleListDao = new CircleDao(this);
        }
        return circleListDao;
    }

    /**
     * 图片table dao
     */
    public PicStore getPicStore()
    {
        if (picListDao == null)
        {
            picListDao = new PicStore(this);
        }
        return picListDao;
    }

    /**
     * 消息table dao
     */
    public MsgDao getMsgDao()
    {
        if (msgListDao == null)
        {
            msgListDao = new MsgDao(this);
        }
        return msgListDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A new database goes straight to version 4 without onUpgrade, so these create statements
        // must already contain every column the upgrade steps add.
        db.execSQL(CircleDao.createTableSql());
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_list(" + "row_id integer primary key autoincrement,"
                + "msg_id text," + "msg_user_jid text," + "msg_circle_jid text," + "msg_content," + "msg_type integer,"
                + "msg_time long," + "msg_is_handle integer," + "is_read integer," + "msg_status integer,"
                + "msg_owner integer)");
        db.execSQL(PicStore.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The steps are separate ifs, not else-ifs, so a version 2 database gets both the
        // circle_list columns and piclist's msg_id.
        if (oldVersion < 3)
        {
            db.execSQL("ALTER TABLE circle_list ADD last_msg_status integer");
            db.execSQL("ALTER TABLE circle_list ADD last_success_msg_time long");
        }
        if (oldVersion < 4)
        {
        	db.execSQL("ALTER TABLE piclist ADD msg_id text");
        }
    }
}
