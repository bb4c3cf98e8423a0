/*
 * Click handler for the Wechat share option on the post screen, toggling share target 4 with its
 * two image views.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.R;

class ImageChooseWechatClickListener implements View.OnClickListener {
	private final ImageView imageView;
	private final ImageView imageView2;
	final PostStatusActivity activity;

	ImageChooseWechatClickListener(PostStatusActivity activity, ImageView imageView, ImageView imageView2) {
		super();
		
		this.activity = activity;

		this.imageView = imageView;
		this.imageView2 = imageView2;
    }

	@Override
    public void onClick(View view)
    {
        // When shareWechat is -1, the toggle is skipped and a ResendDialog for target 4 is shown
        // instead. Tapping outside does not cancel that dialog.
        if(ConstantsParameter.shareWechat == -1)
        {
            ResendDialog resendDialog = new ResendDialog(activity, activity, R.style.Dialog, 4);
            resendDialog.setCanceledOnTouchOutside(false);
            resendDialog.show();
        } else
        {
        	activity.toggleShareTarget(4, imageView, imageView2);
        }
    }
}
