/*
 * Applies one pending update notice on the card. It logs an analytics event, dispatches the notice
 * to the popup helper, refreshes whatever the notice type affects, then removes the notice's view
 * from updateContainer.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;

class SaveCardClickListener implements View.OnClickListener
{
    final PersonCardActivity activity;

    SaveCardClickListener(final PersonCardActivity activity,
            UserUpdateNotifyInfo info, View layout)
    {
        this.activity = activity;
        this.userInfo = info;
        this.layout = layout;
    }

    private final UserUpdateNotifyInfo userInfo;
    private final View layout;

    @Override
    public void onClick(View v)
    {
        MobclickAgent.onEvent(activity.getApplicationContext(),
                "contacts_update_the_card_save");
        activity.cardPopupHelper.dispatch(userInfo, true);
        // Types 2 and 3 reload the contact and redraw the card fragment; types 4 and 5 refresh the
        // contact pages; other types only get the dispatch.
        switch (userInfo.type)
        {
        case 2:
        case 3:
            if (activity.cardFragment != null)
            {
                // Runs only when cardFragment exists, and replaces activity.contact with the row
                // read fresh from the database.
                activity.contact = new ContactsDBImpl().getContactById(activity,
                        activity.contact.getRaw_contact_id());
                activity.cardFragment.showContact(activity.contact,
                        activity.relationships);
            }
            break;
        case 4:
        case 5:
            activity.refreshContactPages();
            break;
        }
        activity.updateContainer.removeView(layout);
        // The container is hidden once its last notice view has been removed.
        if (activity.updateContainer.getChildCount() == 0)
        {
            activity.updateContainer.setVisibility(View.GONE);
        }
    }
}
