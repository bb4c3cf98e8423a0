/*
 * Keeps the emoticon pager's dot indicator in step with the selected page. Scroll-state changes
 * are only logged.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.view.ViewPager;
import android.util.Log;

class FacePageChangeListener implements ViewPager.OnPageChangeListener
{

	final WeiboCommentActivity activity;

	FacePageChangeListener(WeiboCommentActivity weiboCommentActivity)
	{
		activity = weiboCommentActivity;
	}

	public void onPageScrollStateChanged(int arg0)
	{
		Log.i("jdoe", "face_viewpager onPageScrollStateChanged arg0:" + arg0);
	}

	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	public void onPageSelected(int arg0)
	{
		Log.i("jdoe", "face_viewpager arg0:" + arg0);
		 // arg0 is the index of the newly selected page, which is also the index of the dot that
		 // becomes active.
		 activity.pageIndicator.setActiveDot(arg0);
	}
}
