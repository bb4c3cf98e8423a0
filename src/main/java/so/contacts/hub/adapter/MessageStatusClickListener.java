/*
 * Opens the detail screen for the status behind a message, for messageType 0 rows whose content is
 * tapped. The local contact matching the status author, possibly null, travels in the intent with
 * the status.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import com.obvezo.core.bean.CatmeMessage;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.RenrenDetailActivity;
import so.contacts.hub.ui.sns.RenrenPicItemDetailActivity;
import so.contacts.hub.ui.sns.WeiboDetailActivity;

class MessageStatusClickListener implements View.OnClickListener {
    final CatmeMessageAdapter adapter;
    private final CatmeMessage message;


    MessageStatusClickListener(CatmeMessageAdapter catmeMessageAdapter, CatmeMessage message) {
        adapter = catmeMessageAdapter;
        this.message = message;
    }

    @Override
    public void onClick(View arg0) {
        // Unlike the option-dialog path, the contact's highlight spans are not cleared here.
        ContactsBean contacts = SnsShareHelper.getContactByRelation(adapter.activity, message.status.user.id);
        // feed_type 0 opens WeiboDetailActivity and is the only branch that passes the network id.
        // 30 and 32 open RenrenPicItemDetailActivity; every other value opens
        // RenrenDetailActivity.
        if (message.status.feed_type == 0) {
            Intent intent = new Intent(adapter.activity, WeiboDetailActivity.class);
            intent.putExtra(ConstantsParameter.STATUS, message.status);
            intent.putExtra(ConstantsParameter.CONTACTS, contacts);
            intent.putExtra(ConstantsParameter.SNS_TYPE, message.sns_id);
            adapter.activity.startActivity(intent);
        }
        else if(message.status.feed_type==30||
                message.status.feed_type== 32)
        {
            Intent intent= new Intent(adapter.activity, RenrenPicItemDetailActivity.class);
            intent.putExtra(ConstantsParameter.STATUS, message.status);
            intent.putExtra(ConstantsParameter.CONTACTS, contacts);
            adapter.activity.startActivity(intent);
        }else{
            Intent intent= new Intent(adapter.activity, RenrenDetailActivity.class);
            intent.putExtra(ConstantsParameter.STATUS, message.status);
            intent.putExtra(ConstantsParameter.CONTACTS, contacts);
            adapter.activity.startActivity(intent);
        }
    }
}
