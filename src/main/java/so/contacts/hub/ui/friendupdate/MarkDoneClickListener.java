/*
 * Marks one update done when its line is tapped. The adapter's helper dispatches the info with
 * true, then the line switches to the same done look that FriendUpdateAdapter draws for is_do 1.
 * Clicking is turned off afterwards.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

class MarkDoneClickListener implements View.OnClickListener {

	private final ImageView icon;
	private final TextView statusText;
	private final LinearLayout container;
	private final UserUpdateNotifyInfo info;
	final FriendUpdateAdapter adapter;

	MarkDoneClickListener(FriendUpdateAdapter a, UserUpdateNotifyInfo i,
			ImageView img, TextView txt, LinearLayout lay) {
		adapter = a;
		info = i;
		icon = img;
		statusText = txt;
		container = lay;
	}

	@Override
	public void onClick(View v) {
		// The info is the same object held in the adapter's group list, so a rebind reflects any
		// change the dispatch makes to it.
		adapter.helper.dispatch(info, true);

		icon.setVisibility(View.GONE);
		statusText.setText(R.string.friend_update_done_ok);
		statusText.setTextColor(adapter.activity.getResources().getColor(
				R.color.hint));
		container.setBackgroundResource(0);
		// Without this, the line stays clickable and a second tap would dispatch the same update
		// again.
		container.setClickable(false);
	}
}
