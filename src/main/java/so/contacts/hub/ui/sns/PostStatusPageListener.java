/*
 * Page-change listener for the activity's face pager that moves the page indicator's active dot to
 * each newly selected page.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.view.ViewPager;
import android.util.Log;

class PostStatusPageListener implements ViewPager.OnPageChangeListener {

	final PostStatusActivity activity;

	PostStatusPageListener(PostStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.i("PostStatus", "face_viewpager onPageScrollStateChanged arg0:" + arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("PostStatus", "face_viewpager arg0:" + position);
		// The selected page index goes straight to the indicator, so selecting page 2 lights dot
		// 2.
		activity.pageIndicator.setActiveDot(position);
	}

}
