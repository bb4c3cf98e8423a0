/*
 * Acts only on the FORCE_FRIEND_UPDATE action. It first refreshes the main screen's match hint. If
 * the self contact is among the list's first five display items, it rebuilds that entry in place,
 * then posts message 1 to the list's uiHandler. While uiHandler is null, nothing beyond the hint
 * is done.
 */
package so.contacts.hub.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.MainActivity;

class ForceFriendUpdateReceiver extends BroadcastReceiver {
    final ContactsListActivity activity;
    
    ForceFriendUpdateReceiver(final ContactsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConstantsParameter.FORCE_FRIEND_UPDATE.equals(action)) {
            MainActivity.getInstance().updateMatchHint();
            if (activity.uiHandler != null) {
                int selfIndex = -1;
                // selfContact must already be set, because the self entry is only ever replaced
                // here, never inserted.
                if (activity.displayItems != null && activity.selfContact != null) {
                    int size = activity.displayItems.size();
                    // The self entry is looked for only among the first five display items. It is
                    // identified by raw_contact_id 0 and the self_display sort key.
                    size = size > 5 ? 5 : size;
                    for (int i = 0; i < size; i++) {
                        // The first entries are assumed to be ContactsBean; any other type would
                        // throw ClassCastException.
                        ContactsBean bean = (ContactsBean) activity.displayItems.get(i);
                        if (bean.getRaw_contact_id() == 0 && activity.getString(R.string.self_display).equals(bean.getSortKey())) {
                            selfIndex = i;
                            break;
                        }
                    }
                    // selfIndex stays -1 when no item matched. The replacement is then skipped and
                    // only the message is sent.
                    if (selfIndex >= 0 && activity.displayItems.size() > selfIndex) {
                        // The new self contact is built from the static
                        // ContactsListActivity.instance, not from this receiver's activity field.
                        activity.selfContact = ContactsUtils.buildSelfContact(ContactsListActivity.instance);
                        activity.displayItems.set(selfIndex, activity.selfContact);
                    }
                }
                activity.uiHandler.sendEmptyMessage(1);
            }
        }
    }
}
