/*
 * Click handler for the Renren share icon of PostStatusActivity. When the static flag
 * sendWeiboRenren holds -1, it opens a ResendDialog for platform code 3. Otherwise it toggles code
 * 3 as a share target and passes along its icon and badge views.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.R;
import so.contacts.hub.core.ConstantsParameter;

class RenrenBindClickListener implements View.OnClickListener {
	final PostStatusActivity activity;

    private final ImageView icon;
    private final ImageView badge;

    RenrenBindClickListener(PostStatusActivity activity, ImageView icon, ImageView badge) {
    	this.activity = activity;
        this.icon = icon;
        this.badge = badge;
    }

    @Override
    public void onClick(View view) {
        if (ConstantsParameter.sendWeiboRenren == -1) {
            ResendDialog resendDialog = new ResendDialog(
                    activity,
                    activity, R.style.msgDlg, 3);
            // Touches outside the dialog leave it open.
            resendDialog.setCanceledOnTouchOutside(false);
            resendDialog.show();
        } else {
            activity.toggleShareTarget(3, icon, badge);
		}
    }
}
