/*
 * Click handler for the Sina share icon of PostStatusActivity. When the static flag sendWeiboSina
 * holds -1, it opens a ResendDialog for platform code 1. Otherwise it toggles code 1 as a share
 * target and passes along its icon and badge views.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.R;
import so.contacts.hub.core.ConstantsParameter;

class SinaBindClickListener implements View.OnClickListener {
	final PostStatusActivity activity;

    private final ImageView icon;
    private final ImageView badge;

    SinaBindClickListener(PostStatusActivity activity, ImageView icon, ImageView badge) {
    	this.activity = activity;
        this.icon = icon;
        this.badge = badge;
    }

    @Override
    public void onClick(View view) {
        if (ConstantsParameter.sendWeiboSina == -1) {
            ResendDialog resendDialog = new ResendDialog(
                    activity,
                    activity, R.style.msgDlg, 1);
            // Touches outside the dialog leave it open.
            resendDialog.setCanceledOnTouchOutside(false);
            resendDialog.show();
        } else {
            activity.toggleShareTarget(1, icon, badge);
		}
	}
}
