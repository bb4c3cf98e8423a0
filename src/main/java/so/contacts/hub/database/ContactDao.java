/*
 * Keeps one row per contact id in the contactsdb table, holding a JSON network record, a name and
 * birthday taken from that record, and a head-image status. saveContact and updateAvatarFlag each
 * read the row first, through queryContact or getHeadImageStatus. They insert when nothing comes
 * back and update otherwise, so either method may create the row and the other later fills in its
 * own columns. getBirthdays reads the name and birthday columns back. Every call uses the one
 * writable handle taken from PutaoDbHelper in the constructor, and every method except clear
 * prints and swallows errors.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.BirthdayBean;
import so.contacts.hub.businessbean.ContactInfo;
import so.contacts.hub.http.bean.QueryContactResponseData;

public class ContactDao
{
    /**
     * Builds the CREATE TABLE statement run by PutaoDbHelper.onCreate; contact_id is the primary
     * key, so each id has at most one row, which the insert-or-update logic below relies on.
     */
    static String createTable()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("contactsdb").append(" (");
        builder.append("contact_id").append(" TEXT ").append(" PRIMARY KEY ").append(" ,");
        builder.append("room_list").append(" TEXT,");
        builder.append("netinfo").append(" TEXT,");
        builder.append("image_url_list").append(" TEXT,");
        builder.append("head_image_status").append(" INTEGER,");
        builder.append("contact_name").append(" TEXT,");
        builder.append("contact_birday").append(" LONG");
        builder.append(");");
        return builder.toString();
    }
    
    private SQLiteDatabase database;
    
    public ContactDao(PutaoDbHelper dbHelper)
    {
        database = dbHelper.getWritableDatabase();
    }
    
    public void saveContact(String rawContactId, String name, String netInfo)
    {
        try
        {
            // A non-null result means a row already exists, even one with empty netinfo, because
            // queryContact parses that as "{}"; e.g. a row first made by updateAvatarFlag has null
            // netinfo and still takes the update branch.
            QueryContactResponseData queryResp = queryContact(rawContactId);
            ContactInfo info = null;
            if(!TextUtils.isEmpty(netInfo)){
                QueryContactResponseData data = new Gson().fromJson(netInfo, QueryContactResponseData.class);
                if(data.contacts != null && data.contacts.size() > 0){
                    info = data.contacts.get(0);
                }
            }

            ContentValues cv = new ContentValues();
            cv.put("netinfo", netInfo);
            // Name and birthday are written only when the JSON holds at least one contact, and an
            // explicit name wins over the JSON's; otherwise only netinfo is set, so an update
            // keeps any stored name and birthday.
            if(info != null){
            	cv.put("contact_birday", info.birthday_l);
            	if(!TextUtils.isEmpty(name)){
            		cv.put("contact_name", name);
            	}else{
            		cv.put("contact_name", info.name);
            	}
            }
            if (queryResp == null)
            {
                cv.put("contact_id", rawContactId);
                database.insert("contactsdb", null, cv);
            }
            else
            {
                database.update("contactsdb", cv, "contact_id = ? ", new String[]
                {
                    rawContactId
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public QueryContactResponseData queryContact(String rawContactId)
    {
        Cursor cursor = null;
        try
        {
            cursor = database.query("contactsdb", new String[]
            { "netinfo" }, "contact_id = ?",
                    new String[]
                    { rawContactId }, null, null, null);
            if (cursor.moveToNext())
            {
                String info = cursor.getString(0);
                // Null or empty netinfo becomes "{}", so an existing row always yields a non-null
                // object, and null is left to mean no row or a failed query.
                if (info == null || (info != null && "".equals(info)))
                {
                    info = "{}";
                }
                Gson gson = new Gson();
                return gson.fromJson(info, QueryContactResponseData.class);
            }
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public void updateAvatarFlag(String rawContactId,
            int state)
    {
        try
        {
            // -1 stands for a missing row or a failed query; any stored status, including 0, means
            // the row exists and is updated.
            int old = getHeadImageStatus(rawContactId);
            ContentValues cv = new ContentValues();
            cv.put("head_image_status", state);
            if (old < 0)
            {
                cv.put("contact_id", rawContactId);
                database.insert("contactsdb", null, cv);
            }
            else
            {
                database.update("contactsdb", cv, "contact_id = ? ",
                        new String[]
                        { rawContactId });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getHeadImageStatus(String rawContactId)
    {
        Cursor cursor = null;
        try
        {
            cursor = database.query("contactsdb", new String[]
            { "head_image_status" }, "contact_id = ?",
                    new String[]
                    { rawContactId }, null, null, null);
            if (cursor.moveToNext())
            {
                return cursor.getInt(0);
            }
            return -1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public List<BirthdayBean> getBirthdays(){
    	List<BirthdayBean> list = new ArrayList<BirthdayBean>();
    	Cursor cursor = null;
        try
        {
            // In SQL a NULL netinfo also fails netinfo != '{}', so rows with no saved record are
            // skipped as well as rows holding just {}.
            cursor = database.query("contactsdb", new String[]
            { "contact_id", "contact_name", "contact_birday" }, "contact_birday > 0 and netinfo != '{}'", null , null, null, null);

            while (cursor.moveToNext())
            {
            	BirthdayBean bean = new BirthdayBean();
            	String raw_id = cursor.getString(0);
            	String name = cursor.getString(1);
            	// The birthday is read as text and handed to the bean unchanged.
            	String birth = cursor.getString(2);
            	bean.setRaw_contact_id(raw_id);
            	bean.setContact_name(name);
            	bean.setBirthday(birth);
            	list.add(bean);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    	return list;
    }
    
    public void clear(){
        // Removes every row, including rows that hold only an avatar status.
        database.delete("contactsdb", null, null);
    }
}
