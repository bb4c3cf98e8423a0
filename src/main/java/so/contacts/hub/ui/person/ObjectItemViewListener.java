package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;

/**
 * On click, passes the item's id as a Long to ContactsUtils.openWechatProfile, along with the
 * fragment's activity; the item is fixed when the listener is built.
 */
class ObjectItemViewListener implements View.OnClickListener
{
    final NamecardFragment  fragment;
    private final ObjectItem       item;
    
    ObjectItemViewListener(NamecardFragment fragment, ObjectItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        ContactsUtils.openWechatProfile(fragment.getActivity(), Long.valueOf(item.get_id()));
    }

}
