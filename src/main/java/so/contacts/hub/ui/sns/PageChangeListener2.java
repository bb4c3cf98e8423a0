/*
 * Forwards only onPageSelected to ShowOriginalImageActivity.showPage with the new position. Scroll
 * and state callbacks are ignored, so the indicator changes only when the pager selects a page.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.view.ViewPager;

/**
 * Shows the selected page of ShowOriginalImageActivity: its "n/m" indicator and the current
 * WebView of the pager.
 */
class PageChangeListener2 implements ViewPager.OnPageChangeListener {
	final ShowOriginalImageActivity activity;

	PageChangeListener2(ShowOriginalImageActivity activity) {
		super();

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
