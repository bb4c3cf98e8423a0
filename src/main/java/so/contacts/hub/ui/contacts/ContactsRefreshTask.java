/*
 * Rebuilds the contacts list's raw data, holding the lock on activity.contacts throughout. It
 * fills the list from DataManager's cached contacts, or reads them through ContactsDBImpl when
 * that cache is null or empty. It then loads relationships if none are held, and appends
 * social-network users as extra contacts where the user's show settings allow. After the lock is
 * released it builds the display list and posts message 1 to activity.uiHandler. Other code that
 * reads or changes activity.contacts has to lock the same object to avoid seeing a half-filled
 * list.
 */
package so.contacts.hub.ui.contacts;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obvezo.core.bean.SnsUser;

import java.util.List;
import java.util.Map;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.PinyinConverter;

class ContactsRefreshTask implements Runnable {
    final ContactsListActivity activity;
    
    ContactsRefreshTask(final ContactsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // The clear and the refill both happen under this monitor, so any other holder of the lock
        // never sees the list empty or partly filled.
        synchronized (activity.contacts) {
            String showsetting = Config.getUser().showsetting;
            ShowContactsBean showContactsBean;
            // Show settings are stored as a JSON string. A null or empty string falls back to a
            // default ShowContactsBean, whose flag values are set by that class.
            if (TextUtils.isEmpty(showsetting)) {
                showContactsBean = new ShowContactsBean();
            } else {
                Gson gson = new Gson();
                showContactsBean = gson.fromJson(showsetting, ShowContactsBean.class);
            }
            activity.contacts.clear();
            DataManager dataManager = DataManager.getInstance(activity);
            // getContactsAll is called up to three times here. When it returns null or an empty
            // list, the contacts are read from the database instead.
            if (dataManager.getContactsAll() != null && !dataManager.getContactsAll().isEmpty()) {
                activity.contacts.addAll(dataManager.getContactsAll());
            } else {
                activity.contacts.addAll(new ContactsDBImpl().readContacts(activity));
            }
            Map<String, List<RelationshipBean>> map = dataManager.getMobileRelationshipMap();
            // Relationships are refreshed only when the mobile relationship map is null or empty;
            // a map that is already loaded is left as it is.
            if (map == null || map.size() == 0) {
                RelationshipManager manager = new RelationshipManager(activity);
                manager.refreshRelationships();
            }
            // When all three show flags are off, the SNS user list is not read and no extra
            // entries are added.
            if (showContactsBean.showSina || showContactsBean.showTencent || showContactsBean.showRenren) {
                List<SnsUser> snsUserAll = dataManager.getSnsUserAll();
                if (snsUserAll != null && snsUserAll.size() > 0) {
                    for (SnsUser snsUser : snsUserAll) {
                        ContactsBean builtContact;
                        // sns_id selects the network: ids 1, 2 and 3 each depend on their own show
                        // flag, and any other id is skipped. The three branches build the same
                        // kind of entry and differ only in the flag they check and the sns id they
                        // store.
                        switch (snsUser.sns_id) {
                            case 1:
                                if (showContactsBean.showSina) {
                                    builtContact = new ContactsDBImpl();
                                    // These entries get raw_contact_id 0, the same id the self
                                    // entry carries. That is why ForceFriendUpdateReceiver also
                                    // checks the sort key when it looks for the self entry.
                                    builtContact.setRaw_contact_id(0);
                                    builtContact.setDisplay_name(snsUser.getName());
                                    builtContact.setName_pinyin(PinyinConverter.getInstance().toPinyin(
                                            snsUser.getName()));
                                    // The sort key is the first pinyin letter, uppercased. A name
                                    // giving "zhang" sorts under "Z". An empty pinyin string sorts
                                    // under "#".
                                    builtContact.setSort_key(TextUtils.isEmpty(builtContact.getName_pinyin()) ? "#"
                                            : builtContact.getName_pinyin().substring(0, 1).toUpperCase());
                                    builtContact.setProfile_image_url(snsUser.profile_image_url);
                                    builtContact.setS_id(snsUser.s_id);
                                    builtContact.setSns_id(1);
                                    // SNS entries are appended after the phone contacts in the raw
                                    // list.
                                    activity.contacts.add(builtContact);
                                }
                                break;
                            case 2:
                                if (showContactsBean.showTencent) {
                                    builtContact = new ContactsDBImpl();
                                    builtContact.setRaw_contact_id(0);
                                    builtContact.setDisplay_name(snsUser.getName());
                                    builtContact.setName_pinyin(PinyinConverter.getInstance().toPinyin(
                                            snsUser.getName()));
                                    builtContact.setSort_key(TextUtils.isEmpty(builtContact.getName_pinyin()) ? "#"
                                            : builtContact.getName_pinyin().substring(0, 1).toUpperCase());
                                    builtContact.setProfile_image_url(snsUser.profile_image_url);
                                    builtContact.setS_id(snsUser.s_id);
                                    builtContact.setSns_id(2);
                                    activity.contacts.add(builtContact);
                                }
                                break;
                            case 3:
                                if (showContactsBean.showRenren) {
                                    builtContact = new ContactsDBImpl();
                                    builtContact.setRaw_contact_id(0);
                                    builtContact.setDisplay_name(snsUser.getName());
                                    builtContact.setName_pinyin(PinyinConverter.getInstance().toPinyin(
                                            snsUser.getName()));
                                    builtContact.setSort_key(TextUtils.isEmpty(builtContact.getName_pinyin()) ? "#"
                                            : builtContact.getName_pinyin().substring(0, 1).toUpperCase());
                                    builtContact.setProfile_image_url(snsUser.profile_image_url);
                                    builtContact.setS_id(snsUser.s_id);
                                    builtContact.setSns_id(3);
                                    activity.contacts.add(builtContact);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

        }
        // This call comes after the synchronized block ends, so the display list is built without
        // holding the contacts lock.
        activity.buildDisplayList();
        Log.i("contactRefresh",
                "initdata time:" + (System.currentTimeMillis() - startTime) + "--" + System.currentTimeMillis());
        // Message 1 is sent only after buildDisplayList has returned.
        activity.uiHandler.sendEmptyMessage(1);
    }
}
