/*
 * Extends ItemHolder's caption and thumbnail with the row root, avatar, badge and title of a love
 * message row.
 */
package so.contacts.hub.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "love" message, sent or received: avatar, badge and sender line.
 */
public class AvatarItemHolder extends ItemHolder {
	public LinearLayout rootLayout;
	public ImageView avatarView;
	public ImageView badgeView;
	public TextView titleText;
}
