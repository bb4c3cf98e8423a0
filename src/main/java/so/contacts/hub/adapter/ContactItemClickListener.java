/*
 * Opens the contact docking-station dialog through the owning adapter when a row's avatar is
 * tapped, except on the built-in 'me' row.
 */
package so.contacts.hub.adapter;

import android.view.View;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;

class ContactItemClickListener implements View.OnClickListener {
    final ContactsAdapter2 owner;

    private final int position;
    private final ContactsBean bean;

    ContactItemClickListener(ContactsAdapter2 adapter, int position, ContactsBean bean) {
        this.owner = adapter;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The 'me' row is position 0 with raw contact id 0 and the localized menu_me name, and a
        // click on it does nothing.
        if (position == 0 
                && bean.getRaw_contact_id() == 0
                && owner.context.getString(R.string.menu_me).equals(bean.getDisplay_name())) {
        } else {
            owner.showDockingStationDialog(bean);
        }
    }

}
