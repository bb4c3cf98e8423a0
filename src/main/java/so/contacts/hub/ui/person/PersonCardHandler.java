/*
 * Handles messages for the person card activity on the thread that created it. A showing progress
 * dialog is closed first. Message 0 carries a looked-up SnsUser and decides which card to build;
 * message 1 shows the sliding overlay through WindowOverlay.showOverlayOnce.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.WindowOverlay;

class PersonCardHandler extends Handler
{
    final PersonCardActivity  activity;
    
    PersonCardHandler(PersonCardActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The dialog is closed before the null check, so even a null message closes it.
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && (activity.progressDialog.getWindow() != null))
            activity.progressDialog.dismiss();
        if(msg == null)
            return;

        switch (msg.what)
        {
        case 0:
            SnsUser user = (SnsUser) msg.obj;
            // An empty s_id means no user was found: the activity shows the error text, or a
            // generic message if there is none, and finishes.
            if (TextUtils.isEmpty(user.s_id))
            {
                if(!TextUtils.isEmpty(user.errorMsg))
                    Toast.makeText(activity, user.errorMsg, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, activity.getString(R.string.search_no_user_get), Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            }

            // A linked contact with a non-zero raw id gets its contact card. Otherwise, an id
            // bound to the signed-in user shows the user's own contact card, and any other id gets
            // an SNS card.
            ContactsBean contact = SnsShareHelper.getContactByRelation(activity, user.s_id);

            if(contact != null && contact.getRaw_contact_id()!=0)
            {
                activity.contact = contact;
                activity.setupContactCard();
            }
            else
            {
                if(Config.getUser().isBind(user.s_id))
                {
                    activity.contact = ContactsUtils.buildSelfContact(activity);
                    activity.setupContactCard();
                }
                else
                {
                    activity.snsUser = user;
                    activity.setupSnsCard();
                }
            }

            break;
        case 1:
            if (activity != null && !activity.isFinishing())
            {
                WindowOverlay.showOverlayOnce(activity,
                        "person_detail_sliding", R.layout.sliding_between_tabs_down);
            }
            break;
        }
    }
}
