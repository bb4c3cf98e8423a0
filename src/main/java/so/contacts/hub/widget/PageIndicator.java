/*
 * Keeps one ImageView child per page and the index of the active one. setDotCount rebuilds the
 * children and clamps the remembered index into range. setActiveDot marks one child selected and
 * fully opaque and dims the rest to 35%. setDotDrawable may be called before or after setDotCount,
 * because it also restyles dots that already exist.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots under a pager: one dot per page, the current page's dot shown selected (the dot
 * drawable should be a selector with a selected state) and the others dimmed.
 */
public class PageIndicator extends LinearLayout {

	private Drawable dotDrawable;
	private int activeDot;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setDotDrawable(Drawable drawable) {
		dotDrawable = drawable;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(newDot());
		}
	}

	private Drawable newDot() {
		// Each dot gets its own copy from the constant state, so one dot's selected state does not
		// change the others.
		return dotDrawable == null ? null : dotDrawable.getConstantState().newDrawable();
	}

	public void setDotCount(int count) {
		removeAllViews();
		int gap = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageDrawable(newDot());
			dot.setPadding(gap, 0, gap, 0);
			addView(dot);
		}
		// Keeps the active index valid: active 4 with 3 dots becomes 2, and 0 dots gives 0.
		setActiveDot(Math.min(activeDot, Math.max(0, count - 1)));
	}

	public void setActiveDot(int index) {
		activeDot = index;
		for (int i = 0; i < getChildCount(); i++) {
			ImageView dot = (ImageView) getChildAt(i);
			// An index outside 0..count-1 leaves every dot dimmed.
			dot.setSelected(i == index);
			dot.setAlpha(i == index ? 1f : 0.35f);
		}
	}
}
