/*
 * Lets a ListView nested in a ParallaxScrollView decide, gesture by gesture, whether the outer
 * scroll view may take touches. On down it blocks the parent and records y, and on up it releases
 * the parent. On each move it hands the drag back to the parent when pulling down with the first
 * item's top at or below the list's top, or pushing up while the parent sits above its bar bottom.
 * Separately, scrollTo stores a pending offset that resume later applies.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import so.contacts.hub.widget.parallax.ParallaxScrollView;

public class InnerListView extends ListView {

	public ParallaxScrollView parentScrollView;
	private final String TAG = InnerListView.class.getName();
	int currentY;
	
	int mTop=10;
	int lastScrollDelta=0;
	private Handler handler=new Handler();

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Height of the first child beyond the list's own height, floored at 0; 0 when there are no
	 * children.
	 */
	private int getScrollRange() {
		return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight()-getHeight()) : 0;
	}

	private void setParentScrollAble(boolean flag) {
		 parentScrollView.requestDisallowInterceptTouchEvent(!flag);// 这里的parentScrollView就是listview外面的scrollview
	}
	

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if (parentScrollView == null) {
			intercepted = super.onInterceptTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				// Blocking the parent at down keeps the move events coming to this list.
				setParentScrollAble(false);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				setParentScrollAble(true);
			}
			intercepted = super.onInterceptTouchEvent(ev);
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean touched = false;
		if (parentScrollView != null) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				View child = this.getChildAt(0);
				float listViewFirstItemY = child != null ? child.getTop() : 0;
				int y = (int) ev.getY();
				int parentScrollY = parentScrollView.getScrollY();
				int barBottom = parentScrollView.getBarBottom();
				System.out.println(" currentY: " + currentY
						+ " ,listViewFirstItemY: " + listViewFirstItemY
						+ " ,y: " + y + " ,parentScrollY: " + parentScrollY
						+ " ,barBottom: " + barBottom);
				// currentY advances only on moves the list keeps; returning false leaves the last
				// kept y.
				if (currentY < y) {
					// 说明正在往下滑
					if (listViewFirstItemY >= 0) { // listview的第一项滑下来显示出来了
						setParentScrollAble(true);
						return false;
					} else {
						setParentScrollAble(false);
					}
				} else {
					// 说明正在往上滑
					if (parentScrollY < barBottom) {
						setParentScrollAble(true);
						return false;
					} else {
						setParentScrollAble(false);
					}
				}
				currentY = y;
			}
		}
		touched = super.onTouchEvent(ev);
		return touched;
	}

	public void resume() {
		// Scrolls by the negated stored delta with no overscroll margin; clearing it afterwards
		// makes a repeat call scroll by 0.
		overScrollBy(0, -lastScrollDelta, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
		lastScrollDelta=0;
	}

	
	public void scrollTo(final View view){
		// Positions are read 50 ms later, so a resume() before then uses the old delta.
		handler.postDelayed(new Runnable(){
			public void run() {
				int currentY = getScrollY();
				// Target leaves the view mTop (10) px below the top; top 250, scrollY 40 gives
				// delta 200.
				int scrollTo = view.getTop()-mTop;
				// only remember the offset; resume() applies it later
				lastScrollDelta=scrollTo-currentY;
			}
		}, 50);
	}
	
	public void setParentScrollView(ParallaxScrollView scrollView) {
		this.parentScrollView = scrollView;
	}

}
