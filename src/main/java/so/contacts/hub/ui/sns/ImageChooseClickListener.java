/*
 * Click handler for a share-target option on the post screen. It passes target code 3 and its two
 * image views to toggleShareTarget, with no shareWechat check.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.widget.ImageView;

class ImageChooseClickListener implements View.OnClickListener {
	final PostStatusActivity activity;
	private final ImageView imageView;
	private final ImageView imageView2;

	ImageChooseClickListener(PostStatusActivity activity, ImageView imageView, ImageView imageView2) {
		super();
		
		this.activity = activity;

		this.imageView = imageView;
		this.imageView2 = imageView2;
    }

	@Override
    public void onClick(View view)
    {
        activity.toggleShareTarget(3, imageView, imageView2);
    }
}
