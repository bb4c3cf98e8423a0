/*
 * Extends ItemHolder with the root layout, image and label of a received picture row.
 */
package so.contacts.hub.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A received picture: the image and its label.
 */
public class MediaItemHolder extends ItemHolder {
	public LinearLayout rootLayout;
	public ImageView mediaView;
	public TextView labelView;
}
