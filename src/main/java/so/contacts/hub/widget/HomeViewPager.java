/*
 * When canDrag is false, both touch hooks return false, so the pager neither takes touches from
 * its children nor scrolls; setCurrentItem still changes pages. Dragging is on by default.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (e.g. while a search field has the screen), so
 * pages then change only through setCurrentItem.
 */
public class HomeViewPager extends ViewPager {

	private boolean canDrag = true;

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanDragState(boolean canDrag) {
		this.canDrag = canDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so the superclass never sees the event while dragging is off.
		return canDrag && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canDrag && super.onTouchEvent(ev);
	}
}
