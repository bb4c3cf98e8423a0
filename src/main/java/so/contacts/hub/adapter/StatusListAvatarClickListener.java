/*
 * Handles a tap on a post author's avatar in the status list. It records an analytics event,
 * refuses the tap while the adapter still requires login, and otherwise opens PersonCardActivity
 * in one of three ways. An author who is a saved contact opens as that contact, an author that is
 * one of the user's own bound SNS accounts opens as the user's own card, and anyone else opens as
 * an SNS user built from the post.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.R;

/**
 * 头像点击跳转到联系人
 */
class StatusListAvatarClickListener implements View.OnClickListener {
    /**
     * The adapter supplies the shared activity and the loginRequired flag that every status-list
     * listener checks.
     */
    final StatusListAdapter adapter;
    private final ContactsBean contact;
    private final Status status;

    StatusListAvatarClickListener(StatusListAdapter target,ContactsBean cb,Status s) {
        adapter = target;
        contact = cb;
        status = s;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the login check, so clicks blocked by that check are still
        // counted.
        MobclickAgent.onEvent(adapter.activity, "contacts_click_avatar");
        
        if (adapter.loginRequired) {
            Toast.makeText(adapter.activity, R.string.unlogin_interact_tips, Toast.LENGTH_LONG).show();
            return;
        }
        // A raw contact id of 0 counts as "not in the address book", just like a null contact, so
        // both fall through to the SNS branches.
        if(contact != null && contact.getRaw_contact_id() != 0){
            //如果已是联系人，跳转到联系人详情页面
                Intent intent = new Intent(adapter.activity, PersonCardActivity.class);
                intent.putExtra(ConstantsParameter.CONTACTS, contact);
                adapter.activity.startActivity(intent);
        }else{
            // The author id is checked against the user's bound accounts, so the user's own posts
            // open the self card and not a stranger's profile.
            if(Config.getUser().isBind(status.user.id)){
                //绑定过的微博，跳转到自己的个人详情页面
                ContactsBean cb = ContactsUtils.buildSelfContact(adapter.activity);
                Intent intent = new Intent(adapter.activity, PersonCardActivity.class);
                intent.putExtra(ConstantsParameter.CONTACTS, cb);
                adapter.activity.startActivity(intent);
            }else{
                //未绑定的微博，跳转到其他人详情页面
                SnsUser snsUser = new SnsUser(status.sns_id, status.user);
                Intent intent = new Intent(adapter.activity, PersonCardActivity.class);
                intent.putExtra(ConstantsParameter.SNS_USER, snsUser);
                adapter.activity.startActivity(intent);
            }
        }
    }
}
