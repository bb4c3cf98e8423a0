/*
 * Opens PersonCardActivity for a tapped search result, choosing what to send from the row's
 * ContactsBean. The bean comes from the activity's searchAdapter, and its highlight spans are
 * cleared first. After that, raw_contact_id and isSelf pick the extra. A local contact or the
 * user's own card goes as CONTACTS. A remote entry linked by s_id to a local contact sends that
 * contact as CONTACTS. Any other entry sends the stored SnsUser as SNS_USER.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsListActivity activity;
    
    ContactItemClickListener(ContactsListActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactsBean bean = (ContactsBean) activity.searchAdapter.getItem(position);

        if (bean != null) { //避免ui错乱引起点击事件异常！
            // The spans are dropped before the bean is put into the Intent, so the card receives
            // it without search highlighting.
            bean.phoneSpan = null;
            bean.nameSpan = null;
            bean.emailSpan = null;
            // A raw_contact_id of 0 marks a bean with no local contact row; any other value opens
            // the card straight from the tapped bean.
            if (bean.getRaw_contact_id() == 0) {
                if (bean.isSelf(activity)) {// 点击的是我名片，跳我的名片
                    Intent intent = new Intent(activity, PersonCardActivity.class);
                    intent.putExtra(ConstantsParameter.CONTACTS, bean);
                    activity.startActivity(intent);
                } else {
                    ContactsBean contactsBean = SnsShareHelper.getContactByRelation(
                            activity.app, bean.getS_id());
                    // A linked contact whose own raw_contact_id is 0 counts as no link and falls
                    // through to the SnsUser path.
                    if (contactsBean != null && contactsBean.getRaw_contact_id() != 0) {// 建立关系为联系人
                        Intent intent = new Intent(activity, PersonCardActivity.class);
                        intent.putExtra(ConstantsParameter.CONTACTS, contactsBean);
                        activity.startActivity(intent);
                    } else {//没有建立关系的联系人
                        // Without a link the card is built from the stored SnsUser; when none is
                        // stored the lookup gives an empty SnsUser, passed on unchanged.
                        SnsUser snsUser = Config.getDatabaseHelper().getSnsUserDao()
                                .findSnsUser(bean.getSns_id(), bean.getS_id());
                        Intent intent = new Intent(activity, PersonCardActivity.class);

                        intent.putExtra(ConstantsParameter.SNS_USER, snsUser);
                        activity.startActivity(intent);
                    }
                }
            } else {
                Intent intent = new Intent(activity, PersonCardActivity.class);
                intent.putExtra(ConstantsParameter.CONTACTS, bean);
                activity.startActivity(intent);
            }
        }
    }

}
