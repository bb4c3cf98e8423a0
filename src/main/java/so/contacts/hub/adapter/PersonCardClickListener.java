/*
 * Click handler for the person-card icon of a dialer call log row that opens PersonCardActivity.
 * The icon's tag is the contact id string set by CallLogAdapter, or null when no contact matched.
 * A nonzero id sends a ContactsBean carrying that raw contact id with "forward" 1. Otherwise the
 * row's CallLog itself is sent with "forward" 0.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class PersonCardClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    private final CallLog callLog;

    PersonCardClickListener(CallLogAdapter adapter, CallLog callLog) {
        this.adapter = adapter;
        this.callLog = callLog;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(adapter.context, PersonCardActivity.class);
        // A null tag counts as 0; a tag whose text is not an integer throws NumberFormatException.
        int contactId = view.getTag() == null ? 0 : Integer.parseInt(view.getTag().toString());
        if (contactId != 0) {
            ContactsBean contacts = new ContactsDBImpl();
            contacts.setRaw_contact_id(view.getTag() == null ? 0 : Integer.parseInt(view.getTag().toString()));
            intent.putExtra(ConstantsParameter.CONTACTS, contacts);
            intent.putExtra("forward", 1);
        } else {
            intent.putExtra(ConstantsParameter.CALL_LOG, callLog);
            intent.putExtra("forward", 0);
        }
        // The flags are set, not added to, so this intent carries only
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        adapter.context.startActivity(intent);
    }
}
