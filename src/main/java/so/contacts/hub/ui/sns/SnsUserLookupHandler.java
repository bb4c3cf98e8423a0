/*
 * Handles the result of an sns user lookup. It first closes the progress dialog, then for message
 * 1 opens a person card and finishes this activity. An empty s_id shows a toast and just closes.
 * Otherwise the user is matched to a local contact by relation. A contact with a nonzero raw
 * contact id opens that contact's card; any other case opens a card built from the sns user
 * itself.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class SnsUserLookupHandler extends Handler {
    final SnsUserInfoActivity activity;

    SnsUserLookupHandler( SnsUserInfoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg ) {
        // The dialog is dismissed before the message is examined, so it closes for null messages
        // and unknown codes too.
        if ( activity.progressDialog.isShowing() ) {
            activity.progressDialog.dismiss();
        }

        if ( null != msg ) {
            switch ( msg.what ) {
            case 1:
                SnsUser user = ( SnsUser )msg.obj;
                if ( TextUtils.isEmpty( user.s_id ) ) {
                    Toast.makeText( activity, "没找到，产品给文案吧", Toast.LENGTH_LONG ).show();
                    activity.finish();
                } else {
                    ContactsBean contacts = SnsShareHelper.getContactByRelation( activity, user.s_id );
                    // A null contact or a raw contact id of 0 falls to the branch that passes the
                    // sns user under SNS_USER instead of a contact under CONTACTS.
                    if ( null != contacts && 0 != contacts.getRaw_contact_id() ) {
                        Intent intent = new Intent( activity, PersonCardActivity.class );
                        intent.putExtra( ConstantsParameter.CONTACTS, contacts );
                        activity.startActivity( intent );
                        activity.finish();
                    } else {
                        Intent intent = new Intent( activity, PersonCardActivity.class );
                        intent.putExtra( ConstantsParameter.SNS_USER, user );
                        activity.startActivity( intent );
                        activity.finish();
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
