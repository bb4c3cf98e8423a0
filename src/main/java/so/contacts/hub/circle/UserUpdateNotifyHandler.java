/*
 * Filters, stores and carries out friend-update notifications. saveNotifies runs filterNotifies in
 * update mode, saves what is left, adds the unpushed entries to the user's friend update counter
 * and broadcasts a forced refresh. dispatch decodes a notification's body by its type and calls
 * one action: share, add phone, change avatar or add relationship. Every action except shareToRoom
 * ends in markDone, which in update mode also marks the row in the database and posts a report
 * whose reply goes to ReportDoCallback. The activity given to the constructor is shared by the
 * actions and by that callback.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvezo.core.bean.SnsUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.http.bean.ReportDoUserUpdateNotifyRequest;
import so.contacts.hub.http.bean.ReportDoUserUpdateNotifyResponse;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;
import so.contacts.hub.ui.circle.ShareToRoomActivity;

public class UserUpdateNotifyHandler
{
    /**
     * The actions use it without a null check, while ReportDoCallback and reportDone check it for
     * null and finishing before showing a toast.
     */
    Activity activity;
    
    public UserUpdateNotifyHandler(Activity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Resolves each notification's mobile_summary to a local contact, attaches a small contact
     * bean, and checks whether the requested action is already done locally. With update true,
     * only notifications not yet handled are kept. With update false, all matched notifications
     * are kept, but types 2, 4 and 5 get their flags set from the local check. Notifications that
     * match no contact are dropped, unless the contacts map is not loaded, in which case the whole
     * list is returned as given.
     */
    public static List<UserUpdateNotifyInfo> filterNotifies(Context context, List<UserUpdateNotifyInfo> list,
            boolean update)
    {
        List<UserUpdateNotifyInfo> newList = new ArrayList<UserUpdateNotifyInfo>();
        
        // Each value maps a contact id to a string that is used below both as the number to look
        // up and as a fallback display name.
        Map<String, Map<Integer, String>> contactsMap = DataManager.getInstance(
                (ContactsApp) context.getApplicationContext()).getContactsMap();
        // 如果数据没有加载 则展示所有的消息
        if (contactsMap != null)
        {
            ContactsBean contactsBean;
            Map<Integer, String> nameMap;
            int contactId;
            String name;
            
            Gson gson = new Gson();
            // Fetched once before the loop; types 4 and 5 count a notification as handled when its
            // s_id is a key of this map.
            final Map<String, ContactsBean> allSnsContacts = DataManager.getInstance(context).getSnsContactsMap();
            
            for (Iterator<UserUpdateNotifyInfo> i = list.iterator(); i.hasNext();)
            {
                UserUpdateNotifyInfo info = i.next();
                
                // Reset for each notification so that nothing from the previous one carries over;
                // a contactId still at 0 afterwards means the notification is skipped.
                contactId = 0;
                name = null;
                
                nameMap = contactsMap.get(info.mobile_summary);
                if (nameMap != null && nameMap.size() > 0)
                {
                    Map<String, ObjectItem> unknownNumber = DataManager.getInstance(context).getPhone2NameMap();
                    // 根据号码查找联系人名称
                    if (unknownNumber != null)
                    {
                        String tmpName = null;
                        // Every entry overwrites contactId, so the last entry iterated wins. name
                        // only changes on a lookup match, so an entry with no match keeps the
                        // previous entry's name.
                        for (Integer i2 : nameMap.keySet())
                        {
                            contactId = i2.intValue();
                            ObjectItem obj_item = unknownNumber.get((ContactsUtils.formatPhoneNumber(nameMap
                                    .get(contactId))));
                            if (obj_item != null)
                            {
                                name = obj_item.getData1();
                                if (tmpName == null)
                                {
                                    tmpName = name;
                                }
                                else
                                {
                                    if (tmpName.compareTo(name) >= 0)
                                    {
                                        tmpName = name;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Without the phone-to-name map, the first entry gives both the contact id
                        // and the name.
                        contactId = nameMap.keySet().iterator().next();
                        name = nameMap.get(contactId);
                    }
                }
                
                // Only notifications that resolved to a positive contact id are processed; the
                // rest never reach newList.
                if (contactId > 0)
                {
                    contactsBean = new ContactsDBImpl();
                    contactsBean.setRaw_contact_id(contactId);
                    contactsBean.setDisplay_name(name);
                    
                    info.contact = contactsBean;
                    
                    // 根据不同的类型进行扩展处理
                    boolean hasHandledByLocalDo = false;
                    // Types 2, 4 and 5 decode their JSON body at most once and cache it in
                    // notify_body, so dispatch can reuse it later instead of parsing contact_obj
                    // again.
                    switch (info.type)
                    {
                        case 1:
                        {
                            // The matched number becomes the bean's only phone, because the bean
                            // built above holds nothing else.
                            ObjectItem phoneItem = new ObjectItem();
                            phoneItem.setData1(nameMap.get(contactId));
                            List<ObjectItem> phones = new ArrayList<ObjectItem>();
                            phones.add(phoneItem);
                            contactsBean.setPhonesList(phones);
                            break;
                        }
                            
                        case 2:
                            UserUpdateNotifyResponse.AddPhoneNotifyBody body;
                            if (info.notify_body != null)
                            {
                                body = (UserUpdateNotifyResponse.AddPhoneNotifyBody) info.notify_body;
                            }
                            else
                            {
                                body = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.AddPhoneNotifyBody.class);
                                info.notify_body = body;
                            }
                            
                            // Replaces the small bean with the contact loaded by id, so its full
                            // phone list can be compared. The result may be null, which the check
                            // below covers.
                            info.contact = new ContactsDBImpl().getContactById(context, info.contact.getRaw_contact_id());
                            
                            if (!TextUtils.isEmpty(body.add_phone) && info.contact != null
                                    && info.contact.getPhonesList() != null && info.contact.getPhonesList().size() > 0)
                            {
                                for (ObjectItem objectItem : info.contact.getPhonesList())
                                {
                                    String phone = objectItem.getData1();
                                    if (!TextUtils.isEmpty(phone))
                                    {
                                        // Each stored number is normalised before the comparison:
                                        // dashes and spaces are removed, then a 13 or 14 character
                                        // result is cut to its last 11 characters. For example,
                                        // "+86 138-0000-0000" becomes "+8613800000000" (14
                                        // characters) and then "13800000000".
                                        phone = phone.replace("-", "").replace(" ", "");
                                        
                                        int len = phone.length();
                                        if (len == 13 || len == 14)// 只保留后11位号码
                                        {
                                            phone = phone.substring(len - 11, len);
                                        }
                                    }
                                    
                                    // A match means the number in the notification is already on
                                    // the contact, so adding it counts as done. An empty stored
                                    // phone never matches.
                                    if (body.add_phone.equals(phone))
                                    {
                                        hasHandledByLocalDo = true;
                                        break;
                                    }
                                }
                            }
                            
                            break;
                        case 3:
                            break;
                        case 4:
                            UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody body2;
                            if (info.notify_body != null)
                            {
                                body2 = (UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody) info.notify_body;
                            }
                            else
                            {
                                body2 = gson.fromJson(info.contact_obj,
                                        UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody.class);
                                info.notify_body = body2;
                            }
                            
                            // A user who is already in the local SNS contacts map counts as
                            // handled.
                            if (allSnsContacts != null && allSnsContacts.containsKey(body2.s_id))
                            {
                                hasHandledByLocalDo = true;
                            }
                            break;
                        case 5:
                            UserUpdateNotifyResponse.RecommendNotifyBody body3;
                            if (info.notify_body != null)
                            {
                                body3 = (UserUpdateNotifyResponse.RecommendNotifyBody) info.notify_body;
                            }
                            else
                            {
                                body3 = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.RecommendNotifyBody.class);
                                info.notify_body = body3;
                            }
                            
                            if (allSnsContacts != null && allSnsContacts.containsKey(body3.s_id))
                            {
                                hasHandledByLocalDo = true;
                            }
                            
                            break;
                    }
                    
                    // In update mode, notifications that are already handled are dropped entirely.
                    if (update)
                    {
                        if (!hasHandledByLocalDo)
                        {
                            newList.add(info);
                        }
                    }
                    else
                    {
                        
                        // Otherwise every matched notification is kept. For the checked types, a
                        // handled notification is marked both pushed and done, and an unhandled
                        // one is reset to not done. Types 1 and 3 keep the flags they came with.
                        switch (info.type)
                        {
                            case 4:
                            case 2:
                            case 5:
                            {
                                if (hasHandledByLocalDo)
                                {
                                    info.is_push = 1;
                                    info.is_do = 1;
                                }
                                else
                                {
                                    info.is_do = 0;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        
                        newList.add(info);
                    }
                }
                
            }
        }
        else
        {
            newList.addAll(list);
        }
        
        return newList;
    }
    
    public static void saveNotifies(Context context, List<UserUpdateNotifyInfo> list)
    {
        // The counter that new unpushed notifications are added to.
        int friendUpdateNumber = Config.getUser().friend_update_number;
        
        // A negative stored counter is clamped to 0 before anything is added.
        if (friendUpdateNumber <= 0)
        {
            friendUpdateNumber = 0;
        }
        
        if (list != null && list.size() > 0)
        {
            // Filtering in update mode removes notifications whose action is already done locally,
            // so only the rest are saved and counted.
            list = filterNotifies(context, list, true);
            
            Config.getDatabaseHelper().getUserUpdateNotifyDao().save(list);
            
            for (UserUpdateNotifyInfo info : list)
            {
                // Each saved notification with is_push 0 adds one; for example, a stored counter
                // of 2 and three unpushed entries give 5.
                if (info.is_push == 0)
                {
                    friendUpdateNumber++;
                }
            }
        }
        
        // The counter is written and the broadcast sent even when the list was null or empty.
        Config.getUser().setFriendUpdateNumber(friendUpdateNumber);
        
        context.sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
    }
    
    /**
     * Always sets is_do in memory. Only in update mode does it also mark the row as done in the
     * database and send this single id to the server asynchronously, with ReportDoCallback showing
     * the outcome.
     */
    private void markDone(UserUpdateNotifyInfo info, boolean update)
    {
        info.is_do = 1;
        
        if (update)
        {
            Config.getDatabaseHelper().getUserUpdateNotifyDao().setDone(info.id);
            List<Long> list = new ArrayList<Long>();
            list.add(info.id);
            ReportDoUserUpdateNotifyRequest request = new ReportDoUserUpdateNotifyRequest(list);
            Config.asynPost(request.getData(),
                    new ReportDoCallback(this, request));
        }
    }
    
    /**
     * Sends the ids with requestByPost and waits on the calling thread for the parsed reply. In
     * update mode, while the activity is alive, UpdateNotifyToast is posted to the UI thread with
     * that reply. Resource and IO failures are only printed.
     */
    public void reportDone(List<Long> list, boolean update)
    {
        ReportDoUserUpdateNotifyRequest request = new ReportDoUserUpdateNotifyRequest(list);
        try
        {
            ReportDoUserUpdateNotifyResponse response = request.getObject(Config.requestByPost(Config.getServerUrl(),
                    request.getData()));
            if (update)
            {
                if (activity != null && !activity.isFinishing())
                {
                    activity.runOnUiThread(new UpdateNotifyToast(this, update, response));
                }
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * 添加朋友关系
     */
    public void addRelationship(final UserUpdateNotifyInfo info,
            SnsUser snsUser, boolean update)
    {
        RelationshipBean bean = new RelationshipBean(snsUser);

        // The notification's mobile_summary is the only number passed with the new relationship.
        List<String> mobiles = new ArrayList<String>();
        mobiles.add(info.mobile_summary);
        new RelationshipManager(activity).addRelationship(activity,
                info.contact, bean, mobiles);
        // Runs after the relationship is added, so the notification is marked done only once
        // addRelationship has returned.
        markDone(info, update);
    }
    /**
     * 
     * 为联系人添加号码
     */
    public void addPhone(UserUpdateNotifyInfo info,
            String add_phone, boolean update)
    {
        // Writes add_phone onto the contact by its raw contact id, which relies on info.contact
        // being set, as filterNotifies does for matched notifications.
        com.zentarel.util.ContactsUtils.setPhone(
                activity.getContentResolver(), add_phone,
                info.contact.getRaw_contact_id(), true);
        markDone(info, update);
    }
    
    /**
     * Opens ShareToRoomActivity with the contact and FromType 1. Unlike the other actions, it
     * never calls markDone, so the update flag has no effect and nothing is stored or reported.
     */
    public void shareToRoom(final UserUpdateNotifyInfo info,
            boolean update)
    {
        Intent intent = new Intent(activity, ShareToRoomActivity.class);
        intent.putExtra(ConstantsParameter.CONTACTS, info.contact);
        intent.putExtra("FromType", 1);
        activity.startActivity(intent);
    }
    public void changeAvatar(UserUpdateNotifyInfo info,
            String new_avatar, boolean update)
    {
        // Sets the contact photo from new_avatar, then marks the notification done.
        ContactActions
                .setContactPhoto(activity, info.contact, new_avatar, true);
        markDone(info, update);
    }
    
    public void dispatch(UserUpdateNotifyInfo info, boolean update)
    {
        Gson gson = new Gson();

        // Set before the switch, so even type 1, which never reaches markDone, ends up done in
        // memory. Types outside 1 to 5 get only this flag.
        info.is_do = 1;
        switch (info.type)
        {
            case 1:
            {
                shareToRoom(info, update);
                break;
            }
            case 2:
            {
                UserUpdateNotifyResponse.AddPhoneNotifyBody body;
                // Reuses the body that filterNotifies already decoded; otherwise it parses
                // contact_obj and caches the result, as the later cases also do.
                if (info.notify_body != null)
                {
                    body = (UserUpdateNotifyResponse.AddPhoneNotifyBody) info.notify_body;
                }
                else
                {
                    body = gson
                            .fromJson(info.contact_obj,
                                    UserUpdateNotifyResponse.AddPhoneNotifyBody.class);
                    info.notify_body = body;
                }
                addPhone(info, body.add_phone, update);
                break;
            }
            case 3:
            {
                UserUpdateNotifyResponse.ChangeAvatarNotifyBody body;
                if (info.notify_body != null)
                {
                    body = (UserUpdateNotifyResponse.ChangeAvatarNotifyBody) info.notify_body;
                }
                else
                {
                    body = gson
                            .fromJson(
                                    info.contact_obj,
                                    UserUpdateNotifyResponse.ChangeAvatarNotifyBody.class);
                    info.notify_body = body;
                }
                changeAvatar(info, body.new_avatar, update);
                break;
            }
            case 4:
            {
                UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody body;
                if (info.notify_body != null)
                {
                    body = (UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody) info.notify_body;
                }
                else
                {
                    body = gson
                            .fromJson(info.contact_obj,
                                    UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody.class);
                    info.notify_body = body;
                }
                // Types 4 and 5 build the same SnsUser from their bodies and differ only in the
                // avatar field they read, avatar here and avatar_url for type 5.
                SnsUser snsUser = new SnsUser();
                snsUser.s_id = body.s_id;
                snsUser.setName(body.sns_name);
                snsUser.sns_id = body.sns_id;
                snsUser.profile_image_url = body.avatar;
                addRelationship(info, snsUser, update);
                break;
            }
            case 5:
            {
                UserUpdateNotifyResponse.RecommendNotifyBody body;
                if (info.notify_body != null)
                {
                    body = (UserUpdateNotifyResponse.RecommendNotifyBody) info.notify_body;
                }
                else
                {
                    body = gson
                            .fromJson(info.contact_obj,
                                    UserUpdateNotifyResponse.RecommendNotifyBody.class);
                    info.notify_body = body;
                }
                SnsUser snsUser = new SnsUser();
                snsUser.s_id = body.s_id;
                snsUser.setName(body.sns_name);
                snsUser.sns_id = body.sns_id;
                snsUser.profile_image_url = body.avatar_url;
                addRelationship(info, snsUser, update);
                break;
            }
        }
    }

}
