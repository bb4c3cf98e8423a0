/*
 * A vertical index strip for a contact list: each label from mIndexes gets an equal-height row,
 * and a "~" label is shown as the search bitmap at the top. setIndexes supplies the labels and a
 * position map and sizes the strip from the widest glyph, onMeasure and onLayout turn that into a
 * width and a per-row height, and onDraw paints each label. onTouchEvent maps the finger's Y to a
 * row, stores it in mCurrentIndex and reports it through OnIndexChangeListener, while
 * setSelectIndex lets callers move the selection.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

public class IndexBarContacts extends View
{
  /**
   * Row labels in top-to-bottom order; the row count is derived from this array's length.
   */
  private String[] mIndexes      = Config.SECTION_CONTACTS;

  private int      mCurrentIndex;
  /**
   * Set in onLayout; stays 0 until the first layout pass.
   */
  private float    mItemHeight;
  /**
   * Widest glyph width from setIndexes, used for the measured width and the highlight box.
   */
  private float    mItemWidth;

  private OnIndexChangeListener mChangeListener;
  private Bitmap mSearchBitmap;
  
  private Paint mIndexPaint;
  private Paint mIndexBackgroundPaint;
  private boolean mDisplaySelected;
  final private int mIndexTextColor = 0xFFA6A9AA;
  final private int mIndexHasTextColor = 0xFFA6A9AA;
  /**
   * Only its values are read: a label found among them is drawn with mIndexHasTextColor.
   */
  private Map<Integer, String> mPosMap;

  public IndexBarContacts(Context context, AttributeSet attrs, int defaultStyle)
  {
    super(context, attrs, defaultStyle);
    init();
  }

  public IndexBarContacts(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public IndexBarContacts(Context context)
  {
    super(context);
    init();
  }

  private void init()
  {
    mDisplaySelected = false;
    mIndexPaint = new Paint();
    mIndexPaint.setAntiAlias(true);
    mIndexPaint.setTextAlign(Paint.Align.CENTER);
    mIndexPaint.setColor(mIndexTextColor);
    // A throwaway TextView converts 14sp into pixels for the current display, so the paint's size
    // tracks the user's font scale.
    final TextView tv = new TextView(getContext());
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    mIndexPaint.setTextSize(tv.getTextSize());
    
    mIndexBackgroundPaint = new Paint();
    mIndexBackgroundPaint.setColor(mIndexTextColor);
    mIndexBackgroundPaint.setStyle(Paint.Style.STROKE);
    mIndexBackgroundPaint.setStrokeWidth(3);
    
    mSearchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_idlebar);
    
  }

  private int measureHeight(int measureSpec)
  {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    // Without a size from the parent, 300px of content plus vertical padding is asked for.
    int result = 300 + getPaddingTop() + getPaddingBottom();
    if (specMode == MeasureSpec.EXACTLY) 
    { 
      // We were told how big to be
      result = specSize;
    }
    else if (specMode == MeasureSpec.AT_MOST) 
    { 
      // Measured size can be as big as the specified size
      result = Math.min(result, specSize);
    }
    return result;
  }

  private int measureWidth(int measureSpec)
  {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    // Needs setIndexes to have run first; before that mItemWidth is 0 and only padding plus 10px
    // is requested.
    int result = (int) (getPaddingLeft() + getPaddingRight() + mItemWidth + 10);
    if (specMode == MeasureSpec.EXACTLY) 
    { 
      // We were told how big to be
      result = specSize;
    }
    else if (specMode == MeasureSpec.AT_MOST) 
    { 
      // Measured size can be as big as the specified size
      result = Math.min(result, specSize);
    }
    return result;
  }

  public String[] getIndexes()
  {
    return mIndexes;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    float posX = getMeasuredWidth() / 2;
    // draw Index:
    Rect bounds = new Rect();
    if (mIndexes != null)
    {
      for (int i = 0; i < mIndexes.length; i++)
      {
        // The colour is reset on every row, because both paints are shared and would otherwise
        // keep the previous row's colour.
        if (mPosMap != null && mPosMap.containsValue(mIndexes[i]))
        {
          mIndexPaint.setColor(mIndexHasTextColor);
          mIndexBackgroundPaint.setColor(mIndexHasTextColor);
        }
        else
        {
          mIndexPaint.setColor(mIndexTextColor);
          mIndexBackgroundPaint.setColor(mIndexTextColor);
        }

        if (mCurrentIndex == i && mDisplaySelected)
        {
          mIndexPaint.getTextBounds(mIndexes[i], 0, mIndexes[i].length(), bounds);
          // The slack between the row height and the glyph height is split evenly above and below;
          // with a row of 22 and a glyph 16 high, pl is 3, so row 2 spans 47 to 69 from the top
          // padding.
          float textHeight = mItemHeight - bounds.height();
          float pl = textHeight / 2;
          RectF oval = new RectF((getWidth() - mItemWidth) / 2 - 5, mItemHeight * i + pl + getPaddingTop(), (getWidth() + mItemWidth) / 2 + 5,
                  pl + mItemHeight * (i + 1) + getPaddingTop());
          canvas.drawRect(oval, mIndexBackgroundPaint);
        }
        // Text baselines sit at the bottom of each row; a "~" row instead puts the bitmap at the
        // top padding, whatever its index.
        if(!mIndexes[i].equals("~"))
        canvas.drawText(mIndexes[i], posX, mItemHeight * (i + 1) + getPaddingTop(), mIndexPaint);
        else{
          // search icon 
          canvas.drawBitmap(mSearchBitmap, (getWidth()- mSearchBitmap.getWidth())/2, getPaddingTop(), null);
        }
      }
    }
  }

  @Override
  protected void onLayout(boolean variation, int l, int r, int t, int b)
  {
    super.onLayout(variation, l, r, t, b);
    int height = getMeasuredHeight();
    if (mIndexes != null && mIndexes.length > 0)
    {
      // The division is done on ints before it is stored as a float: 600px with no padding over 27
      // labels gives 22, not 22.22.
      mItemHeight = (height - getPaddingBottom() - getPaddingTop()) / mIndexes.length;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (mIndexes != null && mIndexes.length > 0)
    {
      super.onTouchEvent(event);
      // Y is taken from the view's top edge, and any row past either end is clamped to the first
      // or last label.
      int point = (int) ((int) event.getY() / mItemHeight);
      if (point >= mIndexes.length)
      {
        point = mIndexes.length - 1;
      }
      else if (point < 0)
      {
        point = 0;
      }
      if ((event.getAction() == MotionEvent.ACTION_DOWN) || event.getAction() == MotionEvent.ACTION_MOVE)
      {
        mCurrentIndex = point;
        invalidate();
        // The listener fires on every DOWN and MOVE event, so a drag within one row reports that
        // row again and again.
        if (mChangeListener != null)
          mChangeListener.onChange(point, mIndexes[point]);
        setPressed(true);
      }
      else if (event.getAction() == MotionEvent.ACTION_UP)
      {
        setPressed(false);
      }
    }
    // The event is always consumed, even with no labels, so the parent never receives these
    // touches.
    return true;
  }

  public void setIndexes(String[] indexes, Map<Integer, String> posMap)
  {
    this.mIndexes = indexes;
    // A null map leaves any earlier map in place.
    if(posMap != null){
      this.mPosMap = posMap;
    }
    if (mIndexes != null)
    {

      final float[] widths = new float[mIndexes.length];

      // The index letters are measured, one character each (the array's own toString is a
      // type name whose length varies).
      mIndexPaint.getTextWidths(android.text.TextUtils.join("", mIndexes), 0, mIndexes.length, widths);

      // Sorted ascending, so the last element is the widest; an empty label array gives a width of
      // 0.
      Arrays.sort(widths);

      mItemWidth = widths.length > 0 ? widths[widths.length - 1] : 0;
    }

    invalidate();
  }

  public void setOnIndexChangeListener(OnIndexChangeListener listener)
  {
    this.mChangeListener = listener;
  }
  
  /**
   * No range check is done; a value outside the labels only matches no row in onDraw.
   */
  public void setSelectIndex(int index){
    this.mCurrentIndex = index;
    invalidate();
  }

  public static interface OnIndexChangeListener
  {
    /**
     * @param pos
     *          被选中的position
     * @param value
     *          被选中的值
     */
    public void onChange(int pos, String value);
  }
}
