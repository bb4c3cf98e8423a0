/*
 * Builds a grid of picture thumbnails for one status inside a vertical LinearLayout. Each call to
 * inflate clears the old children, then adds a horizontal row for every three pictures and one
 * fixed-size square ImageView per picture, whose bitmap the ImageCache loads by URL.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;

import java.util.List;

import so.contacts.hub.helper.PicUrls;

/**
 * The picture block of a status: its display pictures (PicUrls.getDisplayPics) in rows of three
 * square cells, a single picture shown larger. Hides itself when the status has none.
 */
public class WeiboImageView extends LinearLayout {

	private static final int PER_ROW = 3;

	public WeiboImageView(Context context) {
		this(context, null);
	}

	public WeiboImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Fills the block with the pictures of the status, loaded through the given cache. */
	public void inflate(ImageCache imageCache, Status status) {
		// Clearing first lets a reused view be refilled for another status without keeping its old
		// rows.
		removeAllViews();
		List<String> urls = PicUrls.getDisplayPics(status);
		if (urls == null || urls.isEmpty()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp: at density 2 a lone picture gets 320 px cells, several pictures get 160
		// px, and the gap is 6 px.
		int cell = (int) ((urls.size() == 1 ? 160 : 80) * density);
		int gap = (int) (3 * density);
		LinearLayout row = null;
		for (int i = 0; i < urls.size(); i++) {
			// Indices 0, 3 and 6 start new rows, so five pictures give a row of three and a row of
			// two; index 0 always creates a row, so row is set before its first use.
			if (i % PER_ROW == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row);
			}
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(cell, cell);
			lp.setMargins(0, gap, gap, 0);
			row.addView(image, lp);
			imageCache.loadImage(urls.get(i), image);
		}
	}
}
