/*
 * Lets a pull past the top of the scroll view grow a header view instead of scrolling.
 * overScrollBy enlarges the header's layout height while the user drags down at scroll offset 0.
 * onTouchEvent restores the remembered height when the finger lifts or the gesture is cancelled.
 * The original height is measured lazily, once the header has been laid out.
 */
package so.contacts.hub.widget.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView with a header that stretches when the content is pulled down at its top and springs
 * back on release. The header grows at most to its own height times the bound ratio. An inner
 * list (InnerListView) asks getBarBottom to learn from which scroll offset it takes the drag over.
 */
public class ParallaxScrollView extends ScrollView {

	private View parallaxView;
	/**
	 * -1 means the height is not measured yet; it is reset when a new header is set, so the new
	 * header's own height is taken.
	 */
	private int originalHeight = -1;
	private double boundsRatio = 2;
	private int spaceBottom;

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Space kept under the header that still counts as header when scrolling. */
	public void setSpaceBottom(int spaceBottom) {
		this.spaceBottom = spaceBottom;
	}

	public void setImageViewToParallax(View view) {
		parallaxView = view;
		originalHeight = -1;
	}

	/** How far the header may stretch, as a multiple of its normal height. */
	public void setViewsBounds(double ratio) {
		boundsRatio = ratio;
	}

	/** Scroll offset at which the header (and the space under it) has left the screen. */
	public int getBarBottom() {
		return parallaxView == null ? 0 : Math.max(0, parallaxView.getBottom() + spaceBottom);
	}

	private void rememberHeight() {
		if (originalHeight < 0 && parallaxView != null && parallaxView.getHeight() > 0) {
			originalHeight = parallaxView.getHeight();
		}
	}

	private void setParallaxHeight(int height) {
		ViewGroup.LayoutParams lp = parallaxView.getLayoutParams();
		lp.height = height;
		parallaxView.setLayoutParams(lp);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		rememberHeight();
		if (parallaxView != null && originalHeight > 0 && isTouchEvent && deltaY < 0 && scrollY == 0) {
			// Ratios below 1 are raised to 1, so the header never shrinks below normal; a height
			// of 200 with ratio 2 caps it at 400.
			int max = (int) (originalHeight * Math.max(1, boundsRatio));
			// The header grows by half the drag, in integer steps: at 380 px, a deltaY of -50
			// gives 405, which is past a 400 cap, so the drag falls through to normal
			// over-scrolling.
			int h = parallaxView.getHeight() - deltaY / 2;
			if (h <= max) {
				// Skipping super leaves the scroll position where it is while the header takes the
				// drag.
				setParallaxHeight(h);
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && parallaxView != null
				&& originalHeight > 0 && parallaxView.getHeight() != originalHeight) {
			setParallaxHeight(originalHeight);
		}
		return super.onTouchEvent(ev);
	}
}
