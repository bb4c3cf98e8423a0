/*
 * Holds one grouped row's views in the row's tag, so getView skips findViewById when it reuses the
 * row.
 */
package so.contacts.hub.ui.friendupdate;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	public LinearLayout contactLayout;
	public ImageView avatar;
	public TextView nameText;
	public LinearLayout itemsLayout;
}
