/*
 * Forwards each page selection to activity.showPage with the pager position, so the activity, not
 * this class, refreshes the picture details. Scroll state and offsets are ignored, so nothing
 * changes in the middle of a swipe.
 */
package so.contacts.hub.ui.circle;

import android.support.v4.view.ViewPager;

/**
 * Picture pager of the image detail screen: shows the selected picture's author, time, likes and
 * menu.
 */
class PicPageChangeListener implements ViewPager.OnPageChangeListener {

    final ImageDetailActivity activity;

    PicPageChangeListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPage(position);
    }
}
