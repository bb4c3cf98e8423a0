/*
 * Popup menu handler that marks the tapped item, closes the menu and, when the activity holds a
 * contact to show, opens that contact's card with a "forward" extra of 1.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class CardMenuClickListener implements OnClickListener {
    final CircleActivity activity;
    
    CardMenuClickListener(CircleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity,"menu_click_card");
        activity.popupMenu.onItemSelected(v);
        activity.popupMenu.dismiss();
            
        // With no showContact the menu still closes but nothing opens; PersonCardClickListener
        // does the same with "forward" 0 and no analytics event.
        if (activity.showContact != null) {
            Intent intent = new Intent(activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.CONTACTS, activity.showContact);
            intent.putExtra("forward", 1);
            activity.startActivity(intent);
        }
    }
}
