/*
 * Only onPageSelected acts. It stores the position in activity.currentPage, where the activity can
 * read the shown page, and moves the indicator to the same index. Scroll callbacks are ignored.
 */
package so.contacts.hub.ui.circle;

import android.support.v4.view.ViewPager;

/**
 * Emotion pager of the room chat: remembers the shown page and moves the page indicator's dot.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final RoomChatActivity activity;

	PageChangeListener(RoomChatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		activity.currentPage = position;
		activity.pageIndicator.setActiveDot(position);
	}
}
