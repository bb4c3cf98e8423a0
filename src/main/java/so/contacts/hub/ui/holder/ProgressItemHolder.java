/*
 * Extends ItemHolder with the frame, image, upload progress bar, action icon and title of a sent
 * picture row.
 */
package so.contacts.hub.ui.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A sent picture: the picture frame, its image, upload progress, retry icon and sender line.
 */
public class ProgressItemHolder extends ItemHolder {
	public FrameLayout frameLayout;
	public ImageView iconView;
	public ProgressBar progressBar;
	public ImageView actionIcon;
	public TextView titleView;
}
