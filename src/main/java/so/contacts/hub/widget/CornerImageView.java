/*
 * Draws the normal image through a rounded-rectangle clip with 6 dp corners, which is 12 px at
 * density 2.0.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for contact portraits that clips its picture to a rounded rectangle.
 */
public class CornerImageView extends ImageView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private final float radius;

	public CornerImageView(Context context) {
		this(context, null);
	}

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw from the current size, so a resized view needs no
		// extra handling; reusing the Path and RectF avoids allocating during drawing.
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restore keep the clip limited to this view's own drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
