/*
 * Closes the circle screen's popup menu and then opens the assistant screen, so the menu is not
 * left showing behind the new screen.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import so.contacts.hub.ui.more.AssistantActivity;

class AssistantMenuClickListener implements OnClickListener {
    final CircleActivity activity;
    
    AssistantMenuClickListener(CircleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.popupMenu.dismiss();
        Intent assistant = new Intent(activity, AssistantActivity.class);
        activity.startActivity(assistant);
    }
}
