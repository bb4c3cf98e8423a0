/*
 * Extends ItemHolder with the single text view of a system tip row.
 */
package so.contacts.hub.ui.holder;

import android.widget.TextView;

/**
 * A system tip row: one line of text.
 */
public class TitleItemHolder extends ItemHolder {
	public TextView nameView;
}
