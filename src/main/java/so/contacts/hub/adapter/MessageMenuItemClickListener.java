/*
 * Handles a tap in the option dialog that MessageMoreClickListener opens for one message. Position
 * 0 logs an analytics event and hands the message to the adapter's openComment. Any other position
 * opens a detail screen for the message's status, chosen by feed_type, and passes along the
 * matching local contact if one exists.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvezo.core.bean.CatmeMessage;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.RenrenDetailActivity;
import so.contacts.hub.ui.sns.RenrenPicItemDetailActivity;
import so.contacts.hub.ui.sns.WeiboDetailActivity;
import so.contacts.hub.widget.CommonDialog;

class MessageMenuItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Used only to reach the adapter and its activity.
     */
    final MessageMoreClickListener owner;
    private final CommonDialog dialog;
    private final CatmeMessage message;


    MessageMenuItemClickListener(MessageMoreClickListener messageMoreClickListener, CommonDialog dialog, CatmeMessage message) {
        owner = messageMoreClickListener;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Assumes the first entry of R.array.message_comment_options is the reply option; every
        // other entry leads to a detail screen.
        if (position == 0) {
            MobclickAgent.onEvent(owner.adapter.activity, "me_click_reply");
            dialog.dismiss();
            owner.adapter.openComment(message); //回复
        } else {
            ContactsBean contacts = SnsShareHelper.getContactByRelation(owner.adapter.activity, message.status.user.id);
            // The contact's three highlight spans are nulled before it goes into the intent; a
            // null lookup result is passed as is.
            if (contacts != null) {
                contacts.emailSpan = null;
                contacts.nameSpan = null;
                contacts.phoneSpan = null;
            }

            // feed_type 0 opens WeiboDetailActivity with the network id. 30 and 32 open
            // RenrenPicItemDetailActivity, and any other value opens RenrenDetailActivity.
            if (message.status.feed_type == 0) {
                Intent intent = new Intent(owner.adapter.activity, WeiboDetailActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, message.status);
                intent.putExtra(ConstantsParameter.CONTACTS, contacts);
                intent.putExtra(ConstantsParameter.SNS_TYPE, message.sns_id);
                owner.adapter.activity.startActivity(intent);
            } else if (message.status.feed_type == 30 || message.status.feed_type == 32) {
                Intent intent = new Intent(owner.adapter.activity, RenrenPicItemDetailActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, message.status);
                intent.putExtra(ConstantsParameter.CONTACTS, contacts);
                owner.adapter.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(owner.adapter.activity, RenrenDetailActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, message.status);
                intent.putExtra(ConstantsParameter.CONTACTS, contacts);
                owner.adapter.activity.startActivity(intent);
            }
            dialog.dismiss();

        }
    }
}
