/*
 * Keeps the bitmap set by the editor in head and shows it cropped to fill the view. head is the
 * only record of a chosen photo, so hasSetPhoto and getHead follow setPhotoBitmap and
 * removeBitmap, not whatever drawable the view shows.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import so.contacts.hub.R;

/**
 * The photo slot of the contact editor: shows the placeholder until a photo is set, then the
 * photo, which the editor reads back with getHead to save.
 */
public class PhotoEditorView extends ImageView {

	private Bitmap head;

	public PhotoEditorView(Context context) {
		this(context, null);
	}

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		setImageResource(R.drawable.photo_editor_default);
	}

	/** Shows the photo; null goes back to the placeholder. */
	public void setPhotoBitmap(Bitmap bitmap) {
		head = bitmap;
		// A null bitmap also clears head, so hasSetPhoto becomes false.
		if (bitmap == null) {
			setImageResource(R.drawable.photo_editor_default);
		} else {
			setImageBitmap(bitmap);
		}
	}

	/** Drops the photo and shows the placeholder, described by the given hint. */
	public void removeBitmap(String hint) {
		setPhotoBitmap(null);
		// The hint becomes the view's content description, which accessibility services read.
		setContentDescription(hint);
	}

	public boolean hasSetPhoto() {
		return head != null;
	}

	public Bitmap getHead() {
		return head;
	}
}
