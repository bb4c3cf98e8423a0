/*
 * Opens the person card screen for a search result and describes the target either by raw contact
 * id or by a call log entry.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.person.PersonCardActivity;

class PersonCardClickListener2 implements View.OnClickListener {
    final SearchResultAdapter owner;

    private final T9SearchBean item;

    PersonCardClickListener2(SearchResultAdapter adapter, T9SearchBean samplePerson) {
        this.owner = adapter;
        this.item = samplePerson;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, PersonCardActivity.class);
        // The view tag carries the raw contact id as text. No tag gives 0, and a non-numeric tag
        // makes parseInt throw NumberFormatException.
        int rawId = v.getTag() == null ? 0 : Integer.parseInt(v.getTag().toString());
        if (rawId != 0) {
            ContactsBean person = new ContactsDBImpl();
            person.setRaw_contact_id(v.getTag() == null ? 0 : Integer.parseInt(v.getTag().toString()));
            intent.putExtra(ConstantsParameter.CONTACTS, person);
            intent.putExtra("forward", 1);
        } else {
            // With no contact id, the card is built from the call log record found by this
            // result's number. The forward extra 0 marks this case, and 1 marks the contact case.
            CallLog callLog = ContactsUtils.getCallLogByPhone(owner.context, item.getNumber());
            intent.putExtra(ConstantsParameter.CALL_LOG, callLog);
            intent.putExtra("forward", 0);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        owner.context.startActivity(intent);
    }
};
