/*
 * Shows a picture through a matrix built from two parts. base is recomputed by fit whenever the
 * drawable or the view size changes, and fits and centres the whole picture. zoom holds the user's
 * pinch, double-tap and drag transforms on top of base. apply composes base then zoom into draw
 * and hands it to the ImageView, so every gesture handler and fit end by calling it, while scale
 * mirrors the factor held in zoom and decides whether drags pan.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture that can be pinched (1x to 4x), dragged when zoomed, double-tapped to
 * toggle zoom, and single-tapped to tell the listener. It writes "position/count" in a corner
 * when it is one of several.
 */
public class ZoomableImageView extends ImageView {

	public interface OnSingleClickListener {
		boolean onSingleClick(MotionEvent event);
	}

	private static final float MAX_SCALE = 4f;

	private final Matrix base = new Matrix();
	private final Matrix zoom = new Matrix();
	private final Matrix draw = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private final Paint posPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSingleClickListener singleClickListener;
	private float scale = 1f;
	private int pos;
	private int count;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		posPaint.setColor(Color.WHITE);
		posPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total scale, then applies only the step needed to reach it: at
				// scale 3.5 with a factor of 1.5, the 5.25 is clamped to 4 and f = 4 / 3.5 ≈ 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float f = target / scale;
				scale = target;
				zoom.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				// Back at 1x the accumulated drags are dropped too, so the picture is centred
				// again.
				if (scale == 1f) {
					zoom.reset();
				}
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return singleClickListener != null && singleClickListener.onSingleClick(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// From any zoom this returns to the fitted view; from 1x it goes to 2x around the
				// tap point.
				if (scale > 1f) {
					zoom.reset();
					scale = 1f;
				} else {
					scale = 2f;
					zoom.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					// The distances are old position minus new, so negating them moves the picture
					// with the finger; at 1x drags are left unconsumed.
					zoom.postTranslate(-dx, -dy);
					apply();
					return true;
				}
				return false;
			}
		});
	}

	public void setOnSingleClickListener(OnSingleClickListener listener) {
		singleClickListener = listener;
	}

	/** This picture's place (from 0) among count pictures. */
	public void setPos(int pos, int count) {
		this.pos = pos;
		this.count = count;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		zoom.reset();
		scale = 1f;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Centres the picture, scaled to fit inside the view. */
	private void fit() {
		Drawable d = getDrawable();
		base.reset();
		// Before the first layout the width is 0 and base stays the identity; onSizeChanged calls
		// fit again once the size is known.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		draw.set(base);
		draw.postConcat(zoom);
		setImageMatrix(draw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the whole gesture coming to this view, and both detectors
		// need that.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count > 1) {
			String text = (pos + 1) + "/" + count;
			// pos 0 of 5 reads "1/5", with its right end 16 px from the edge and its baseline 16
			// px above the bottom.
			canvas.drawText(text, getWidth() - posPaint.measureText(text) - 16, getHeight() - 16, posPaint);
		}
	}
}
