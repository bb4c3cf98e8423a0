/*
 * Opens the person card for a message's sender when the row's user area is tapped.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class MessageUserClickListener implements View.OnClickListener {
    final CatmeMessageAdapter adapter;
    private final CatmeMessage message;


    MessageUserClickListener(CatmeMessageAdapter catmeMessageAdapter, CatmeMessage message) {
        adapter = catmeMessageAdapter;
        this.message = message;
    }


    @Override
    public void onClick(View arg0) {
        SnsUser sns_user =  new SnsUser(message);
        // A local contact is used only when the lookup finds one with a non-zero raw contact id.
        // Otherwise the card gets the SnsUser built from the message, so the screen receives
        // exactly one of the two extras.
        ContactsBean contacts_new = SnsShareHelper.getContactByRelation(adapter.activity, sns_user.s_id);
        if(contacts_new != null && contacts_new.getRaw_contact_id() != 0)
        {
            Intent intent = new Intent(adapter.activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.CONTACTS, contacts_new);
            adapter.activity.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(adapter.activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.SNS_USER, sns_user);
            adapter.activity.startActivity(intent);
        }
    }
}
