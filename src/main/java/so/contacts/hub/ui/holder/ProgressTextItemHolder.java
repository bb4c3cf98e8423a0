/*
 * Extends ItemHolder with the root layout, header, footer, status picture and loading bar of a
 * sent text row.
 */
package so.contacts.hub.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A sent text message: bubble, header, sender line, status picture and sending progress.
 */
public class ProgressTextItemHolder extends ItemHolder {
	public LinearLayout rootLayout;
	public TextView headerText;
	public TextView footerText;
	public ImageView pictureView;
	public ProgressBar loadingBar;
}
