/*
 * A Gallery that performs no fling scrolling, and uses a single tap to show or hide the toolbar
 * and bottom bar of its RenrenPicItemDetailActivity with slide animations. setActivity must be
 * called before the first tap, because onSingleTapUp reads the activity's fields directly.
 */
package so.contacts.hub.ui.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;

import so.contacts.hub.R;

public class RenrenImageGallery extends Gallery {
	RenrenPicItemDetailActivity activity;

	public RenrenImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RenrenImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RenrenImageGallery(Context context) {
		super(context);
	}

	/**
	 * Returning false cancels the Gallery's own fling handling, so a fast swipe does not scroll
	 * it.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (activity.toolbar.getVisibility() == View.GONE) {
			activity.toolbar.setVisibility(View.VISIBLE);
			activity.toolbar.startAnimation(AnimationUtils.loadAnimation(
					activity, R.anim.anim_top_in));
			activity.bottomBar.setVisibility(View.VISIBLE);
			// While the activity's contentView is hidden, the bottom bar uses the delayed variants
			// of its in and out animations.
			if (activity.contentView.getVisibility() == View.GONE) {
				activity.bottomBar.startAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.anim_bottom_in_delay));
			} else {
				activity.bottomBar.startAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.anim_bottom_in));
			}
		} else {
			if (activity.contentView.getVisibility() == View.GONE) {
				activity.bottomBar
						.startAnimation(AnimationUtils.loadAnimation(activity,
								R.anim.anim_bottom_out_delay));
			} else {
				activity.bottomBar
						.startAnimation(AnimationUtils.loadAnimation(activity,
								R.anim.anim_bottom_out));
			}
			activity.bottomBar.setVisibility(View.GONE);
			activity.toolbar.startAnimation(AnimationUtils.loadAnimation(
					activity, R.anim.anim_top_out));
			activity.toolbar.setVisibility(View.GONE);
		}
		return super.onSingleTapUp(e);

	}

	public void setActivity(RenrenPicItemDetailActivity activity) {
		this.activity = activity;
	}
}
