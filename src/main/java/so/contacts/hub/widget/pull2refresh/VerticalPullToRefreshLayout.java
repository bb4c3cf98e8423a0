/*
 * Keeps a header TextView as child 0, at height 0 while idle, and treats child 1 as the scrolling
 * content. onInterceptTouchEvent watches the content's gestures and takes them over once a drag
 * passes the touch slop at the content's top (down) or end (up). onTouchEvent then sizes the
 * header and, on release, chooses between startRefresh and stopRefresh. state moves from IDLE to
 * PULLING to REFRESHING and back to IDLE in stopRefresh; while REFRESHING, no new pull is taken.
 */
package so.contacts.hub.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.contacts.hub.R;

/**
 * Vertical container around one scrolling child (usually a ListView). Pulling the child down at
 * its top opens a header; let go past the threshold and the PullRefreshHandler refreshes while
 * the header says so. Pulling up at the child's end asks the handler for more. The header closes
 * with stopRefresh, which the handler's refresh cycle calls when it ends.
 */
public class VerticalPullToRefreshLayout extends LinearLayout {

	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;

	private final TextView header;
	private final int touchSlop;
	/**
	 * 60 dp in pixels, for example 180 at density 3; since the header moves at half speed, the
	 * finger must travel 360 px.
	 */
	private final int threshold;
	private PullRefreshHandler handler;
	private PullDirection mCurrentDirection = PullDirection.PULL_DOWN;
	private int state = IDLE;
	private float downY;
	boolean exitTasksEarly;

	public VerticalPullToRefreshLayout(Context context) {
		this(context, null);
	}

	public VerticalPullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.pull_to_refresh_pull);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnPullDownRefreshListener(PullRefreshHandler handler) {
		this.handler = handler;
		// handler must not be null, because its layout field is set at once; the handler needs
		// that link to close the header when its cycle ends.
		handler.layout = this;
	}

	public void setmCurrentDirection(PullDirection direction) {
		mCurrentDirection = direction;
	}

	/** While true, a refresh that ends delivers no results (the screen is going away). */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	/** Refreshes now in the current direction, showing the header as if pulled. */
	public void startRefresh() {
		if (state == REFRESHING || handler == null) {
			return;
		}
		state = REFRESHING;
		if (mCurrentDirection == PullDirection.PULL_DOWN) {
			// The header is held open at exactly the threshold height while the refresh runs.
			setHeaderHeight(threshold);
			header.setText(R.string.pull_to_refresh_refreshing);
			handler.onPullDown();
		} else {
			handler.onPullUp();
		}
		// A handler that dealt with the pull itself, without a refresh cycle, is done already.
		if (!handler.refreshing) {
			stopRefresh();
		}
	}

	public void startRefreshing() {
		mCurrentDirection = PullDirection.PULL_DOWN;
		startRefresh();
	}

	/** Closes the header and lets the next pull start. */
	public void stopRefresh() {
		state = IDLE;
		setHeaderHeight(0);
		header.setText(R.string.pull_to_refresh_pull);
	}

	private View content() {
		// The header is always child 0, so the content is the next child; with no content the view
		// counts as at its top but never at its end.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private boolean contentAtTop() {
		View c = content();
		if (c instanceof AbsListView) {
			AbsListView list = (AbsListView) c;
			// An empty list counts as at its top; otherwise the first item must be at position 0
			// and begin at or below the top padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return c == null || c.getScrollY() == 0;
	}

	private boolean contentAtBottom() {
		View c = content();
		if (c instanceof AbsListView) {
			AbsListView list = (AbsListView) c;
			int count = list.getChildCount();
			return count > 0 && list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		// Content other than a list is never taken as being at its end, so it can only be pulled
		// down.
		return false;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (handler == null || state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// downY is kept for the whole gesture, so later offsets in onTouchEvent are measured
			// from the first touch, slop included.
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && contentAtTop()) {
				mCurrentDirection = PullDirection.PULL_DOWN;
				// Returning true takes the rest of the gesture from the child and sends it to
				// onTouchEvent.
				state = PULLING;
				return true;
			}
			if (dy < -touchSlop && contentAtBottom()) {
				mCurrentDirection = PullDirection.PULL_UP;
				state = PULLING;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != PULLING) {
			return super.onTouchEvent(ev);
		}
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mCurrentDirection == PullDirection.PULL_DOWN) {
				// The header follows half the finger's way, as rubber.
				int h = (int) Math.max(0, dy / 2);
				setHeaderHeight(h);
				header.setText(h >= threshold ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
			state = IDLE;
			// A pull down needs the header to reach the threshold; a pull up needs the finger to
			// move up two touch slops, for example 48 px at a slop of 24.
			if (mCurrentDirection == PullDirection.PULL_DOWN ? dy / 2 >= threshold : -dy >= touchSlop * 2) {
				startRefresh();
			} else {
				stopRefresh();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never refreshes; the header just closes.
			stopRefresh();
			return true;
		}
		return true;
	}
}
