/*
 * Toggles platform code 1 as a share target on each click, passing its icon and badge. Unlike
 * SinaBindClickListener, it never checks the send flag or opens a ResendDialog.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.widget.ImageView;

class SinaSelectClickListener implements View.OnClickListener {
	final PostStatusActivity activity;

    private final ImageView icon;
    private final ImageView badge;

    SinaSelectClickListener(PostStatusActivity activity, ImageView icon, ImageView badge) {
    	this.activity = activity;
        this.icon = icon;
        this.badge = badge;
    }

    @Override
    public void onClick(View view) {
        activity.toggleShareTarget(1, icon, badge);
	}
}
