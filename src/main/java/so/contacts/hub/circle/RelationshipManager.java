/*
 * Keeps contact-to-social-network relationships consistent across the relationship database, the
 * DataManager caches and the ContactsApp object. buildRelationshipCache, reached through
 * refreshRelationships, groups relationships by mobile summary and picks one representative
 * contact per sns id. addRelationship and removeRelationship then edit those cached maps, persist
 * the change, schedule a temporary relationship sync and notify RELATIONSHIP_URI observers.
 * uploadRelationshipDiff posts locally changed relationships to the server. notifyRecommendations
 * matches contacts against cached SNS users by name or remark, stores type-5 notify records and
 * broadcasts FORCE_FRIEND_UPDATE. refreshAvatars copies the first relationship avatar per summary
 * onto the contacts sharing it.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obvezo.core.AppBase;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.IStorage;
import com.obvezo.core.image.task.ImageTaskManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.Recommend;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.businessbean.impl.RelationshipDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.database.ContactDao;
import so.contacts.hub.database.FriendUpdateDao;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.StringSimilarity;
import so.contacts.hub.http.bean.BatchContactToSnsUserRequest;
import so.contacts.hub.http.bean.ContactToSnsUser;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse.RecommendNotifyBody;
import so.contacts.hub.service.sync.SyncScheduler;

/**
 * 联系人与社交网络关系的数据处理
 * */
public class RelationshipManager {

    /**
     * Context used for DataManager lookups, the content resolver and broadcasts; when null,
     * notifyRelationshipChanged and notifyRecommendations do nothing.
     */
    Context context;

    /**
     * Created lazily; each method that touches the database re-creates it if it has become null.
     */
    RelationshipDBImpl relationshipDB = null;

    public RelationshipManager(Context context) {
        this.context = context;
        // The field starts as null, so the constructor always creates the helper here.
        if (relationshipDB == null) relationshipDB = new RelationshipDBImpl();

    }

    /**
     * Concatenates every line of the "xings" asset with no separators. On any exception it prints
     * the trace and returns whatever was read so far, which may be empty.
     */
    private String readXingsAsset(final Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = context.getAssets().open("xings");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the first exact match at once: a user's name equal to the contact name, else the
     * same user's remark equal to it. Otherwise it collects "similar" candidates and picks one, or
     * returns null.
     */
    private Recommend matchRecommend(final Context context, final List<SnsUser> list, String xings,
            ContactsBean contact) {
        String contactsName = contact.getDisplay_name();
        // An empty argument makes each call read the asset again, so callers pass a preloaded
        // string.
        if (TextUtils.isEmpty(xings)) xings = readXingsAsset(context);
        Recommend eq = null;
        List<Recommend> sim = new ArrayList<Recommend>();
        // Names that are null or a single character never produce a recommendation.
        if (contactsName == null || contactsName.length() <= 1) return null;
        List<String> subStringCompare = null;;
        // Word-only names have their digits stripped before the longest words are taken; e.g.
        // "Tom2024 Lee" is searched as "Tom Lee".
        if (StringSimilarity.isWordOnly(contactsName))
            subStringCompare = StringSimilarity.getLongestWord(contactsName.replaceAll("\\d", ""), 4);
        else {
            // \w matches only ASCII letters, digits and underscore, so for "张三abc" this leaves
            // "张三"; at least two characters must remain.
            String filteredName = contactsName.replaceAll("\\w", "").replaceAll(" ", "");
            if (filteredName != null && 1 < filteredName.length())
                subStringCompare = StringSimilarity.allSubstrings(filteredName, 3);
        }
        // No candidate substrings means no recommendation.
        if (subStringCompare == null || subStringCompare.size() <= 0) return null;
        // Exact equality does not depend on compareName, so any exact match is found during the
        // first substring pass. A user can be added to sim once per matching substring.
        for (String compareName : subStringCompare) {
            for (SnsUser user : list) {
                // 匹配姓名、备注等
                if (user != null && !TextUtils.isEmpty(user.getName())) {
                    if (contactsName.equals(user.getName())) {
                        eq = new Recommend(user);
                        eq.contact = contact;
                        eq.remark = "姓名相同";
                        return eq;
                    } else if (user.getName().indexOf(compareName) >= 0 && xings != null
                            && xings.indexOf(compareName.substring(0, 1)) >= 0) {
                        Recommend s = new Recommend(user);
                        s.contact = contact;
                        s.remark = "姓名相似";
                        sim.add(s);
                    }
                }
                if (user != null && !TextUtils.isEmpty(user.remark)) {
                    if (contactsName.equals(user.remark)) {
                        eq = new Recommend(user);
                        eq.contact = contact;
                        eq.remark = "备注相同";
                        return eq;
                    } else if (user.remark.indexOf(compareName) >= 0
                            && xings.indexOf(compareName.substring(0, 1)) >= 0) {
                        Recommend s = new Recommend(user);
                        s.contact = contact;
                        s.remark = "备注相似";
                        sim.add(s);
                    }
                }
            }
        }
        // Among several candidates, the one whose sns_name scores highest against the contact name
        // wins. The comparison is strict, so ties keep the earlier one; e.g. scores 0.4, 0.7, 0.7
        // pick the second. If every score is 0 or less, the result is null.
        if (sim.size() >= 2) {
            double maxS = 0;
            Recommend s_min = null;
            for (Recommend s : sim) {
                double sis = StringSimilarity.similarity(contactsName, s.sns_name);
                if (sis > maxS) {
                    s_min = s;
                    maxS = sis;
                    continue;
                }
            }
            return s_min;
        } else if (sim.size() == 1) {
            return sim.get(0);
        }
        return null;
    }

    /**
     * 上传本地关系变更
     * */
    public static void uploadRelationshipDiff() {
        // Static and independent of any instance, so it opens its own database helper.
        RelationshipDBImpl relationshipDB = new RelationshipDBImpl();
        List<RelationshipBean> diff = relationshipDB.findDiffRelationship();
        if (diff != null && diff.size() > 0) {
            List<ContactToSnsUser> contact_sns_users = new ArrayList<ContactToSnsUser>();
            for (RelationshipBean r : diff) {
                // Status 0 entries are not sent. Status -1 is sent as is_relieve 1 and status 1 as
                // is_relieve 0. Any other nonzero status is still sent, with is_relieve left at
                // its default.
                if (r.status == 0) continue;
                ContactToSnsUser c = new ContactToSnsUser();
                // The request's s_id carries the relationship's sns_id, and its sns_id carries the
                // network type.
                c.s_id = r.sns_id;
                c.sns_id = r.sns_type;
                c.mobile_summary = r.mobile_summary;

                if (r.status == -1) {
                    c.is_relieve = 1;
                } else if (r.status == 1) {
                    c.is_relieve = 0;
                }

                contact_sns_users.add(c);
            }
            // Posted asynchronously with no callback, and nothing here marks the rows as uploaded.
            // If every diff row had status 0, an empty list is still posted.
            Config.asynPost(new BatchContactToSnsUserRequest(contact_sns_users).getData(), null);
        }
    }

    /**
     * 关系变更通知
     * */
    private void notifyRelationshipChanged() {
        // Observers on RELATIONSHIP_URI are told with a null observer and no network sync request.
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(ConstantsParameter.RELATIONSHIP_URI, null, false);
        }
    }

    /**
     * Rebuilds both in-memory caches from the database; an empty table gives empty caches.
     */
    public void refreshRelationships() {
        if (relationshipDB == null) relationshipDB = new RelationshipDBImpl();
        // If the DB call returns null, buildRelationshipCache returns at once and the existing
        // caches stay as they are.
        buildRelationshipCache(relationshipDB.getAllRelationshipFromDB());

    }

    /**
     * For each summary, drops the entry matching relationship's sns_id and sns_type from the
     * cached list, marking it -1 and updating the database. It also refreshes the sns-contact
     * entry and the contact's avatar, and blanks the contact's stored data once no relationship
     * remains under that summary.
     */
    public void removeRelationship(final Context context, final ContactsBean contact, final RelationshipBean relationship,
            List<String> summarys) {
        if (relationshipDB == null) relationshipDB = new RelationshipDBImpl();
        DataManager dm = DataManager.getInstance(this.context);
        Map<String, List<RelationshipBean>> mobileRelationshipMap = dm.getMobileRelationshipMap();
        Map<String, ContactsBean> contactsMap = dm.getSnsContactsMap();
        // With a null cache or no summaries, only the change notification at the end runs.
        if (mobileRelationshipMap != null && summarys != null && summarys.size() > 0) {
            for (String ms : summarys) {
                // A new list is built per summary and written back. For a summary absent from the
                // map this stores an empty list, which then triggers the "{}" save below.
                List<RelationshipBean> rs = new ArrayList<RelationshipBean>();
                if (!TextUtils.isEmpty(ms)) {
                    if (mobileRelationshipMap.containsKey(ms)) {
                        List<RelationshipBean> _rs = mobileRelationshipMap.get(ms);// 同一号码摘要下的关系
                        for (RelationshipBean r : _rs) {
                            // Matches need both the same sns_id and the same network type, so an
                            // equal id on another network is kept.
                            if (r.sns_id.equals(relationship.sns_id) && r.sns_type == relationship.sns_type) {
                                r.status = -1;
                                relationshipDB.updateRelationship(relationship);
                                continue;
                            }
                            rs.add(r);
                        }
                    }
                    mobileRelationshipMap.put(ms, rs);
                }
                // Runs once per summary. The entry is removed and re-added only if the lookup
                // yields a contact with a nonzero raw contact id.
                contactsMap.remove(relationship.sns_id);
                ContactsBean c = SnsShareHelper.getContactByRelation(this.context, relationship.sns_id);
                if (c != null) {
                    if (c.getRaw_contact_id() != 0) {
                        Log.d("RelationshipDataManager",
                                "removeRelationship put Display_name: " + c.getDisplay_name());
                        contactsMap.put(relationship.sns_id, c);
                    }

                }
                ContactDao mDb = Config.getDatabaseHelper().getContactDao();
                // On head image status 1, the photo is cleared in the bean, in the image storage
                // under "contactId"+raw id, and in the system contact. The avatar flag resets to 0
                // only if setPhoto returns a positive result.
                if (mDb.getHeadImageStatus(contact.getRaw_contact_id() + "") == 1) {
                    byte[] photo = null;
                    contact.setPhoto(photo);
                    // 删除头像文件
                    ImageTaskManager mImageTaskManager = ImageTaskManager.getInstance();
                    if (mImageTaskManager != null) {
                        IStorage storage = mImageTaskManager.getStorage();
                        if (storage != null) {
                            storage.remove("contactId" + contact.getRaw_contact_id());
                        }
                    }
                    long result = com.zentarel.util.ContactsUtils.setPhoto(context.getContentResolver(), photo,
                            contact.getRaw_contact_id());
                    if (result > 0) Config.getDatabaseHelper().getContactDao().updateAvatarFlag(contact.getRaw_contact_id() + "",
                            0);
                }
                // rs is never null here; an empty list means no relationship is left for this
                // summary.
                if (rs != null && rs.size() <= 0) {
                    mDb.saveContact(contact.getRaw_contact_id() + "", null, "{}");
                }
            }

            // Scheduled once after all summaries are processed.
            SyncScheduler.scheduleTempRelationshipSync(context);
        }
        notifyRelationshipChanged();
    }

    /**
     * 建立本地数据匹配到的社交网络的关系缓存
     * */
    public void buildRelationshipCache(List<RelationshipBean> relationships) {
        // A null list leaves both caches untouched, while an empty list installs empty maps.
        if (relationships == null) return;
        DataManager dm = DataManager.getInstance(context);
        Map<String, Map<Integer, String>> mContactsMap = dm.getContactsMap();
        Map<Integer, ContactsBean> mAllContactsMap = dm.getId2ContactMap();
        if (relationships != null) {
            Map<String, ContactsBean> mSnsContactsMap = new HashMap<String, ContactsBean>();
            Map<String, List<RelationshipBean>> mobileRelationshipMap = new HashMap<String, List<RelationshipBean>>();
            for (RelationshipBean r : relationships) {
                // Relationships without a mobile summary are left out of both maps.
                if (r != null && !TextUtils.isEmpty(r.mobile_summary)) {
                    List<RelationshipBean> _rs = null;
                    if (!mobileRelationshipMap.containsKey(r.mobile_summary)) {
                        _rs = new ArrayList<RelationshipBean>();
                    } else {
                        _rs = mobileRelationshipMap.get(r.mobile_summary);
                    }
                    _rs.add(r);
                    mobileRelationshipMap.put(r.mobile_summary, _rs);
                    // The relationship stays grouped even when no contact shares its summary; it
                    // just gets no sns-contact entry.
                    if (mContactsMap == null) continue;
                    Map<Integer, String> contactMap = mContactsMap.get(r.mobile_summary);
                    if (contactMap == null || contactMap.size() <= 0) continue;
                    Set<Integer> keys = contactMap.keySet();
                    // c starts as a blank bean. The first resolvable contact is cloned while c has
                    // no pinyin; after that, a contact replaces c only when compareTo ranks it
                    // lower. If none of the ids resolve, the blank bean itself is stored. For
                    // example, with ids 7 (pinyin set) and 9, id 9 wins only if it compares below
                    // 7's clone.
                    ContactsBean c = new ContactsDBImpl();
                    // 存在有相同号码的人
                    for (Integer key : keys) {
                        if (mAllContactsMap != null && mAllContactsMap.containsKey(key)) {
                            ContactsBean _c = mAllContactsMap.get(key);
                            if (_c == null || TextUtils.isEmpty(c.getName_pinyin())) {
                                if (_c != null && TextUtils.isEmpty(c.getName_pinyin())) {
                                    c = _c.clone();
                                    c.setRaw_contact_id(key);
                                }
                            } else if (_c.compareTo(c) < 0) {
                                c = _c.clone();
                                c.setRaw_contact_id(key);
                            }
                        }
                    }
                    // Keyed by sns_id alone, so a later relationship with the same id, from
                    // another summary or network, overwrites the earlier choice.
                    mSnsContactsMap.put(r.sns_id, c);
                }
            }
            if (mobileRelationshipMap != null) {
                dm.setMobileRelationshipMap(mobileRelationshipMap);
            }
            // The same map instances go to both DataManager and ContactsApp.
            ContactsApp mApp = (ContactsApp)AppBase.Instance().getApplication();
            mApp.setRelationships(mobileRelationshipMap);
            dm.setSnsContactsMap(mSnsContactsMap);
            mApp.setContactIndex(mSnsContactsMap);
        }
    }

    /**
     * A null relationship does nothing, not even a notification. Otherwise the same bean is
     * stamped with each summary in turn, so afterwards its mobile_summary holds the last non-empty
     * summary in the list.
     */
    public void addRelationship(final Context context, final ContactsBean contact, final RelationshipBean relationship,
            List<String> summarys) {
        if (relationship != null) {
            if (relationshipDB == null) relationshipDB = new RelationshipDBImpl();
            DataManager dm = DataManager.getInstance(this.context);
            Map<String, List<RelationshipBean>> mobileRelationshipMap = dm.getMobileRelationshipMap();
            Map<String, ContactsBean> contactsMap = dm.getSnsContactsMap();
            if (summarys != null && summarys.size() > 0) {
                for (String ms : summarys) {
                    if (TextUtils.isEmpty(ms)) continue;
                    relationship.mobile_summary = ms;
                    relationship.status = 1;
                    if (mobileRelationshipMap != null) {
                        List<RelationshipBean> rs = null;
                        if (mobileRelationshipMap.containsKey(ms)) {
                            rs = mobileRelationshipMap.get(ms);// 同一号码摘要下的关系
                        } else {
                            rs = new ArrayList<RelationshipBean>();
                        }
                        // contains relies on RelationshipBean equality, which prevents a duplicate
                        // entry in a summary's list when the call repeats.
                        if (!rs.contains(relationship)) rs.add(relationship);
                        mobileRelationshipMap.put(ms, rs);
                    }
                    // The database row is added once per summary, even when the cache map is null.
                    relationshipDB.addRelationship(relationship);
                }
                // The looked-up contact replaces any cached entry for this sns id.
                ContactsBean c = SnsShareHelper.getContactByRelation(this.context, relationship.sns_id);
                if (contactsMap != null) {
                    Log.d("RelationshipDataManager", "removeRelationship put Display_name: " + c.getDisplay_name());
                    contactsMap.put(relationship.sns_id, c);
                }
                SnsUser snsuser = Config.getDatabaseHelper().getSnsUserDao()
                        .findSnsUser(relationship.sns_type, relationship.sns_id);
                // A user not stored locally yet is followed (added as a friend). Type 3 goes
                // through AddFriendTask on Config's executor; other types use the user's weibo
                // object, if any.
                if (snsuser == null || snsuser.isEmpty()) {
                    if (relationship.sns_type != 3) {
                        if (Config.getUser().getWeibo(relationship.sns_type) != null) Config.getUser()
                                .getWeibo(relationship.sns_type).followUser(relationship.sns_id, (Config.CallBack) null);
                    } else {
                        Config.execute(new AddFriendTask(this, relationship));
                    }
                }
                // The avatar URL is applied to the passed contact whether or not the user was
                // followed.
                ContactActions.setContactPhotoAsync(context, contact, relationship.sns_avatar_url, false);
                SyncScheduler.scheduleTempRelationshipSync(context);
            }
            // Fires even when no summaries were given.
            notifyRelationshipChanged();
        }
    }

    /***
     * 保存网络同步到的数据
     * */
    public void saveNetRelationships(final List<RelationshipBean> relationships) {
        if (relationshipDB == null) relationshipDB = new RelationshipDBImpl();
        // Only the database is written; caches are not rebuilt here, and observers learn of the
        // change through the notification.
        relationshipDB.saveNetRelationshipToDB(relationships);
        notifyRelationshipChanged();
    }

    /**
     * 匹配推荐
     * */
    public void notifyRecommendations() {
        if (context != null) {
            // Skips the work when there is no context or the activity is finishing.
            if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        } else {
            return;
        }
        List<ContactsBean> clist = DataManager.getInstance(context).getContactsAll();
        List<SnsUser> slist = DataManager.getInstance(context).getSnsUserAll();
        if (clist == null || clist.isEmpty() || slist == null || slist.isEmpty()) return;
        String xings = readXingsAsset(context);
        // Users are split by network type 1, 2 and 3; users with any other type are ignored. Each
        // contact can therefore yield up to three recommendations.
        List<SnsUser> qq = new ArrayList<SnsUser>();
        List<SnsUser> sina = new ArrayList<SnsUser>();
        List<SnsUser> renren = new ArrayList<SnsUser>();
        for (SnsUser user : slist) {
            if (user == null) continue;
            if (user.sns_id == 1) {
                qq.add(user);
            } else if (user.sns_id == 2) {
                sina.add(user);
            } else if (user.sns_id == 3) {
                renren.add(user);
            }
        }
        List<Recommend> rs = new ArrayList<Recommend>();
        Recommend r;
        for (ContactsBean contact : clist) {
            // Contacts need a display name and at least one phone, because the summary below comes
            // from the first phone.
            if (contact == null || TextUtils.isEmpty(contact.getDisplay_name()) || contact.getPhonesList() == null
                    || contact.getPhonesList().isEmpty()) continue;
            r = matchRecommend(context, qq, xings, contact);
            if (r != null) rs.add(r);
            r = matchRecommend(context, sina, xings, contact);
            if (r != null) rs.add(r);
            r = matchRecommend(context, renren, xings, contact);
            if (r != null) rs.add(r);
        }
        Map<String, ContactsBean> mSnsContactsMap = DataManager.getInstance(context).getSnsContactsMap();
        // Nothing is stored unless at least one sns contact is already cached.
        if (rs.isEmpty() || mSnsContactsMap == null || mSnsContactsMap.isEmpty()) return;
        // 去重处理
        List<Recommend> rs_out = new ArrayList<Recommend>();
        Set<String> m_ids = new HashSet<String>();
        // Drops users already bound to a contact, then keeps only the first recommendation per
        // s_id. For example, one user matched by two contacts stays with the first contact in the
        // list.
        for (Recommend r_r : rs) {
            if (r_r == null) continue;
            if (!mSnsContactsMap.containsKey(r_r.s_id))
                if (m_ids.add(r_r.s_id)) rs_out.add(r_r);
        }

        Gson g = new Gson();
        if (rs_out.isEmpty()) return;
        else { // 保存并本地提醒
            FriendUpdateDao mDb = Config.getDatabaseHelper().getUserUpdateNotifyDao();
            // Existing type-5 records are merged into rather than duplicated.
            List<UserUpdateNotifyInfo> uuin_in = mDb.findByType(5);

            List<UserUpdateNotifyInfo> uuins = new ArrayList<UserUpdateNotifyInfo>();
            // A new recommendation is merged into an existing record when any of its contact's
            // phone CRC32 summaries matches, or when the record id is its negated raw contact id.
            // Merged recommendations are not created again. One record can be added to uuins
            // several times if several phones match.
            if (uuin_in != null && !uuin_in.isEmpty()) {
                List<Recommend> rs_temp = new ArrayList<Recommend>(rs_out);
                rs_out.clear();
                for (Recommend r_r : rs_temp) {
                    boolean mark = false;
                    for (ObjectItem o : r_r.contact.getPhonesList()) {
                        String summary = ContactsUtils.phoneCrc32(o.getData1());
                        if (!TextUtils.isEmpty(summary)) {
                            for (UserUpdateNotifyInfo m : uuin_in) {
                                if (summary.equals(m.mobile_summary) || Math.abs(m.id) == r_r.contact.getRaw_contact_id()) {
                                    RecommendNotifyBody recommendNotifyBody = g.fromJson(m.contact_obj,
                                            RecommendNotifyBody.class);
                                    if (recommendNotifyBody != null) {
                                        String remark_temp = recommendNotifyBody.remark;
                                        // Remark merge keeps only the newest and the previous
                                        // first remark. For example, "备注相似,姓名相似" plus "姓名相同"
                                        // becomes "姓名相同,备注相似"; a remark already contained is left
                                        // as is.
                                        if (TextUtils.isEmpty(remark_temp)) {
                                            remark_temp = r_r.remark;
                                        } else if (!remark_temp.contains(r_r.remark)) {
                                            if (remark_temp.contains(","))
                                                remark_temp = remark_temp.substring(0, remark_temp.indexOf(","));
                                            remark_temp = r_r.remark + "," + remark_temp;
                                        }
                                        recommendNotifyBody.remark = remark_temp;
                                        m.contact_obj = g.toJson(recommendNotifyBody);
                                        uuins.add(m);
                                        mark = true;
                                    }
                                }
                            }
                        }
                    }
                    if (mark == false) rs_out.add(r_r);
                }
            }
            // One timestamp string, in Date.toString format, is shared by all new records in this
            // pass.
            String date = new Date().toString();
            for (Recommend r_r : rs_out) {
                r_r.mobile_summary = ContactsUtils
                        .phoneCrc32(r_r.contact.getPhonesList().get(0).getData1());
                UserUpdateNotifyInfo info = new UserUpdateNotifyInfo();
                info.type = 5;
                info.c_time = date;
                info.is_do = 0;
                info.is_push = 0;
                info.mobile_summary = r_r.mobile_summary;
                // A negative id marks this record as tied to a local raw contact, which the merge
                // test above relies on.
                info.id = 0 - r_r.contact.getRaw_contact_id();
                UserUpdateNotifyResponse unr_temp = new UserUpdateNotifyResponse();
                RecommendNotifyBody recommendNotifyBody = new RecommendNotifyBody(unr_temp);
                recommendNotifyBody.s_id = r_r.s_id;
                recommendNotifyBody.sns_id = r_r.sns_id;
                recommendNotifyBody.sns_name = r_r.sns_name;
                recommendNotifyBody.avatar_url = r_r.avatar_url;
                recommendNotifyBody.mobile_summary = r_r.mobile_summary;
                recommendNotifyBody.remark = r_r.remark;
                recommendNotifyBody.type = 2;
                info.contact_obj = g.toJson(recommendNotifyBody);
                uuins.add(info);
            }
            // Updated existing records and new ones are saved together.
            mDb.save(uuins);
            // Only newly created recommendations increase the counter; merged ones do not.
            int number = Config.getUser().friend_update_number + rs_out.size();
            Config.getUser().setFriendUpdateNumber(number);
            Intent intent = new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The avatar of the first relationship per summary, after sorting, is set on every raw contact
     * listed under that summary. The method returns early if any of the cached collections is
     * missing or empty.
     */
    public void refreshAvatars(final List<RelationshipBean> allRelationships) {
        DataManager dm = DataManager.getInstance(context);
        Map<String, Map<Integer, String>> contactsMap = dm.getContactsMap();
        List<ContactsBean> allContacts = dm.getContactsAll();
        Map<String, List<RelationshipBean>> mMobileRelationshipMap = dm.getMobileRelationshipMap();
        if (allContacts == null || allContacts.size() <= 0 || mMobileRelationshipMap == null
                || mMobileRelationshipMap.isEmpty() || contactsMap == null || contactsMap.isEmpty()) return;
        Set<String> mSummarys = mMobileRelationshipMap.keySet();
        for (String summary : mSummarys) {
            if (TextUtils.isEmpty(summary)) continue;
            List<RelationshipBean> tempRelationships = mMobileRelationshipMap.get(summary);
            if (tempRelationships == null || tempRelationships.size() <= 0) continue;
            try {
                // Sorts the cached list in place, reordering the shared map's list. A failed sort
                // is only logged, and the possibly unsorted first entry is still used.
                Collections.sort(tempRelationships);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelationshipBean t = tempRelationships.get(0);
            if (t != null && !TextUtils.isEmpty(t.sns_avatar_url)) {
                Map<Integer, String> map = contactsMap.get(summary);
                if (map != null && !map.isEmpty()) {
                    for (Integer out : map.keySet()) {
                        // Only the raw contact id is set on this bean, since setContactPhotoAsync
                        // receives no other contact data here.
                        ContactsBean contact_temp = new ContactsDBImpl();
                        contact_temp.setRaw_contact_id(out);
                        ContactActions.setContactPhotoAsync(context, contact_temp, t.sns_avatar_url, false);
                    }
                }
            }
        }
    }
}
