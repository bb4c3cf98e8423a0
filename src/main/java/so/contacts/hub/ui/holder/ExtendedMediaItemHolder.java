/*
 * Extends ItemHolder with the root layout, picture, two text lines and title of a received weibo
 * share row.
 */
package so.contacts.hub.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A received weibo share: its picture, text, source and sender line.
 */
public class ExtendedMediaItemHolder extends ItemHolder {
	public LinearLayout rootLayout;
	public ImageView iconView;
	public TextView timeView;
	public TextView countView;
	public TextView titleText;
}
