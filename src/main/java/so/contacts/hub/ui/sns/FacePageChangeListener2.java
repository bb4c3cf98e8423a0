/*
 * Keeps the forward screen's page indicator in step with the emoticon pager by moving the active
 * dot to each newly selected page index. It logs scroll-state changes and selections and ignores
 * in-progress scroll offsets.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.view.ViewPager;
import android.util.Log;

class FacePageChangeListener2 implements ViewPager.OnPageChangeListener {
	final WeiboForwardActivity activity;

    FacePageChangeListener2(WeiboForwardActivity activity) {
    	super();

    	this.activity = activity;
    }

	@Override
    public void onPageScrollStateChanged(int i)
    {
        Log.i("safeng", (new StringBuilder("face_viewpager onPageScrollStateChanged arg0:")).append(i).toString());
    }

	@Override
    public void onPageScrolled(int i, float f, int j)
    {}

	@Override
    public void onPageSelected(int i)
    {
        Log.i("safeng", (new StringBuilder("face_viewpager arg0:")).append(i).toString());
        activity.pageIndicator.setActiveDot(i);
    }
}
