/*
 * Marks the tapped popup item, closes the circle popup menu and opens the shown contact's card
 * with a "forward" extra of 0.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class PersonCardClickListener implements OnClickListener {
    final CircleActivity activity;

    PersonCardClickListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupMenu.onItemSelected(v);
        activity.popupMenu.dismiss();
        
        // If no contact is set, nothing opens, though the menu has already closed.
        if (activity.showContact != null) {
            Intent intent = new Intent(activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.CONTACTS, activity.showContact);
            intent.putExtra("forward", 0);
            activity.startActivity(intent);
        }
    }
}
