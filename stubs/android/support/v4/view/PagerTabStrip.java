/*
 * Reads PagerTitleStrip's three title children by index, reserves bottom padding for the bar, and
 * repaints whenever the titles move, so that onDraw places the bar under the current title's
 * bounds.
 */
package android.support.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Replacement for support-v4's PagerTabStrip, which the support-v4 r7 jar served here lacks.
 *
 * Built on r7's PagerTitleStrip (it sits in the same package so that it can follow the strip's own
 * text layout): it shows the previous, current and next page titles as PagerTitleStrip does, takes
 * the calls the app makes on it (indicator colour, full underline, text colour and text size) and
 * draws an indicator bar under the current page's title, which moves with the title while the pager
 * scrolls. With the full underline on, a thin line in the indicator colour runs under the whole strip.
 * A tap on the previous or next title turns the pager to that page.
 * Like PagerTitleStrip it must be a direct child of the ViewPager (layout_gravity top or bottom).
 */
public class PagerTabStrip extends PagerTitleStrip {

    // PagerTitleStrip adds its three titles in this order.
    private static final int PREV_TEXT = 0;
    private static final int CURRENT_TEXT = 1;
    private static final int NEXT_TEXT = 2;

    private static final int INDICATOR_HEIGHT_DIP = 3;
    private static final int FULL_UNDERLINE_HEIGHT_DIP = 1;
    /** Space between the bottom of the titles and the indicator bar. */
    private static final int INDICATOR_GAP_DIP = 4;
    /** The side titles are drawn with this share (of 255) of the text colour's opacity. */
    private static final int SIDE_TEXT_ALPHA = 0x99;

    private final Paint mTabPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mFullUnderlineHeight;
    private boolean mDrawFullUnderline = true;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (INDICATOR_HEIGHT_DIP * density + 0.5f);
        // The full underline is kept at least 1 px thick even at densities below 1.
        mFullUnderlineHeight = Math.max(1, (int) (FULL_UNDERLINE_HEIGHT_DIP * density + 0.5f));
        int gap = (int) (INDICATOR_GAP_DIP * density + 0.5f);

        // Until a colour is set, the indicator takes the colour of the current title.
        mTabPaint.setColor(title(CURRENT_TEXT).getCurrentTextColor());
        // PagerTitleStrip measures its height from its padding, so the bar gets its room there.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                Math.max(getPaddingBottom(), mIndicatorHeight + gap));
        setWillNotDraw(false);
        // As a tab strip's titles are tabs, a tap on the previous or next title turns to that page.
        title(PREV_TEXT).setOnClickListener(v -> mPager.setCurrentItem(mPager.getCurrentItem() - 1));
        title(NEXT_TEXT).setOnClickListener(v -> mPager.setCurrentItem(mPager.getCurrentItem() + 1));
    }

    /** Sets the colour of the indicator bar (and of the full underline) from a colour resource. */
    public void setTabIndicatorColorResource(int resId) {
        mTabPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    /** Whether a thin line runs under the whole strip besides the bar under the current title. */
    public void setDrawFullUnderline(boolean drawFull) {
        mDrawFullUnderline = drawFull;
        invalidate();
    }

    /** The current title gets the colour as given; the side titles get it faded. */
    public void setTextColor(int color) {
        int sideAlpha = Color.alpha(color) * SIDE_TEXT_ALPHA / 255;
        // For example, 0xFF202020 gives a side alpha of 255 * 0x99 / 255 = 0x99, so the side
        // titles get 0x99202020.
        int sideColor = (sideAlpha << 24) | (color & 0x00FFFFFF);
        title(PREV_TEXT).setTextColor(sideColor);
        title(CURRENT_TEXT).setTextColor(color);
        title(NEXT_TEXT).setTextColor(sideColor);
    }

    /** Sets the size of all three titles, as TextView.setTextSize(unit, size) does. */
    public void setTextSize(int unit, float size) {
        title(PREV_TEXT).setTextSize(unit, size);
        title(CURRENT_TEXT).setTextSize(unit, size);
        title(NEXT_TEXT).setTextSize(unit, size);
        requestLayout();
    }

    /** PagerTitleStrip moves the titles here while the pager scrolls; the bar follows them. */
    @Override
    void updateTextPositions(int position, float positionOffset) {
        super.updateTextPositions(position, positionOffset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bottom = getHeight();
        TextView current = title(CURRENT_TEXT);
        canvas.drawRect(current.getLeft(), bottom - mIndicatorHeight, current.getRight(), bottom,
                mTabPaint);
        if (mDrawFullUnderline) {
            canvas.drawRect(0, bottom - mFullUnderlineHeight, getWidth(), bottom, mTabPaint);
        }
    }

    private TextView title(int index) {
        return (TextView) getChildAt(index);
    }
}
