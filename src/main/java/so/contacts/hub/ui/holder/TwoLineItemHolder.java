/*
 * Extends ItemHolder with the root layout and two text lines of a received text row.
 */
package so.contacts.hub.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A received text message: sender name and text.
 */
public class TwoLineItemHolder extends ItemHolder {
	public LinearLayout rootLayout;
	public TextView primaryText;
	public TextView secondaryText;
}
