/*
 * Opens putao.db at schema version 186, creates its tables and upgrades older databases. It hands
 * out a DAO per table, built on first request with this helper and reused afterwards. ContactDao
 * takes its writable database from here, so a schema change must appear both in the create SQL the
 * DAOs supply and in the upgrade steps below. Upgrading from before 183 also fills in contact
 * names and birthdays from the stored network JSON.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;

import so.contacts.hub.businessbean.ContactInfo;
import so.contacts.hub.http.bean.QueryContactResponseData;

public class PutaoDbHelper extends SQLiteOpenHelper
{
    private ContactDao contactDao;
    private SnsFriendDao groupDao;
    private RelationshipDao commentDao;
    private MatchSyncDao friendDao;
    private LineModelDataDao userDao;
    private ContactModelStore noticeDao;
    private FriendUpdateDao contactCacheDao;
    private ForcedAppDao contactExtraDao;
    private AppRecommendDao appRecommendDao;

    
    public PutaoDbHelper(Context context)
    {
        super(context, "putao.db", null, 186);
        this.context = context;
    }

    private Context context;

    public Context getContext()
    {
        return context;
    }
    
    /**
     * Built lazily and cached, so repeated calls return the same ContactDao.
     */
    public ContactDao getContactDao()
    {
        if (contactDao == null)
        {
            contactDao = new ContactDao(this);
        }
        return contactDao;
    }

    public SnsFriendDao getSnsUserDao()
    {
        if (groupDao == null)
        {
            groupDao = new SnsFriendDao(this);
        }
        return groupDao;
    }

    public RelationshipDao getRelationshipDao()
    {
        if (commentDao == null)
        {
            commentDao = new RelationshipDao(this);
        }
        return commentDao;
    }

    public MatchSyncDao getMatchResultDao()
    {
        if (friendDao == null)
        {
            friendDao = new MatchSyncDao(this);
        }
        return friendDao;
    }
    
    public LineModelDataDao getStatusTable(){
        if(userDao == null){
            userDao = new LineModelDataDao(this);
        }
        return userDao;
    }
    
    public ContactModelStore getPersonTimelineDao()
   	{
   		if (noticeDao == null)
   		{
   			noticeDao = new ContactModelStore(this);
   		}
   		return noticeDao;
   	}
    
    public FriendUpdateDao getUserUpdateNotifyDao(){
        if(contactCacheDao == null){
            contactCacheDao = new FriendUpdateDao(this);
        }
        return contactCacheDao;
    }
    
    public ForcedAppDao getForcedAppDao(){
        if(contactExtraDao == null){
            contactExtraDao = new ForcedAppDao(this);
        }
        return contactExtraDao;
    }
    
    public AppRecommendDao getAppRecommendDao(){
        if(appRecommendDao == null){
            appRecommendDao = new AppRecommendDao(this);
        }
        return appRecommendDao;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Creates all ten tables in turn; setTransactionSuccessful before endTransaction commits
        // them together.
        db.beginTransaction();
        db.execSQL(ContactDao.createTable());
        db.execSQL(SnsFriendDao.createTableSql());
        db.execSQL(RelationshipDao.createTableSql());
        db.execSQL(LineModelDataDao.buildCreateTableSql());
        db.execSQL(ContactModelStore.createTableSql());
        db.execSQL(FriendUpdateDao.buildCreateTableSql());
        db.execSQL(WechatTable.createTableSql());
        db.execSQL(ForcedAppDao.buildCreateTableSql());
        db.execSQL(MatchSyncDao.createTableSql());
        db.execSQL(AppRecommendDao.createTableSql());
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Each step is its own if, so e.g. a version 182 database runs all three blocks in order:
        // the new contactsdb columns with their backfill, then the WechatTable and FriendUpdateDao
        // tables, then the ForcedAppDao table.
        if(oldVersion < 183){
            // The columns are added before migrateContactInfo runs because it writes into them.
            db.execSQL("ALTER TABLE contactsdb ADD contact_name text");
            db.execSQL("ALTER TABLE contactsdb ADD contact_birday long");
            // 设置联系人的名字
            migrateContactInfo(db);
        }
        if(oldVersion < 185){
            db.execSQL(WechatTable.createTableSql());
            db.execSQL(FriendUpdateDao.buildCreateTableSql());
        }
        if(oldVersion < 186){
            db.execSQL(ForcedAppDao.buildCreateTableSql());
        }
    }
    
    /**
     * Fills contact_name and contact_birday for each existing row from the first contact in its
     * netinfo JSON, using the db passed in by onUpgrade, since the helper's own database is still
     * being opened at that point.
     */
    public void migrateContactInfo(SQLiteDatabase db){
        Cursor cursor = db.query("contactsdb", null, null, null, null, null, null);
        if(cursor != null){
            while (cursor.moveToNext())
            {
                String netInfo = cursor.getString(cursor.getColumnIndex("netinfo"));
                String contactID = cursor.getString(cursor.getColumnIndex("contact_id"));
                
                ContactInfo info = null;
                // Rows with empty netinfo, or JSON with no contacts, are left untouched.
                if(!TextUtils.isEmpty(netInfo)){
                    QueryContactResponseData data = new Gson().fromJson(netInfo, QueryContactResponseData.class);
                    if(data.contacts != null && data.contacts.size() > 0){
                        info = data.contacts.get(0);
                    }
                }
                
                if(info != null){
                    ContentValues cv = new ContentValues();
                    // netinfo is written back unchanged; unlike saveContact, the name comes only
                    // from the JSON and is skipped when empty, which leaves the column null.
                    cv.put("netinfo", netInfo);
                    cv.put("contact_birday", info.birthday_l);
                    if(!TextUtils.isEmpty(info.name)){
                        cv.put("contact_name", info.name);
                    }
                    db.update("contactsdb", cv, "contact_id = ? ", new String[]{contactID});
                }
            }
        }
    }
}
