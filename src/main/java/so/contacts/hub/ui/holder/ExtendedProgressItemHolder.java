/*
 * Extends ItemHolder with the views of a sent weibo share row, including its progress bar and
 * action icon for sending state.
 */
package so.contacts.hub.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A sent weibo share: its picture, text, source, sending progress, retry icon and sender line.
 */
public class ExtendedProgressItemHolder extends ItemHolder {
	public LinearLayout rootLayout;
	public ImageView iconView;
	public ImageView actionIcon;
	public TextView subtitleView;
	public TextView detailView;
	public ProgressBar progressBar;
	public TextView titleView;
}
