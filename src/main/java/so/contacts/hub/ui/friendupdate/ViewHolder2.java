/*
 * Keeps the child views of one list row so that getView can reuse them from a recycled view's tag
 * without looking them up again.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {
    public ImageView avatar;
    public TextView nameText;
    public ImageView typeIcon;
    public TextView typeText;
    
    public View snsRow;
    public ImageView snsIcon;
    public TextView snsText;
    
    public TextView actionButton;
}
