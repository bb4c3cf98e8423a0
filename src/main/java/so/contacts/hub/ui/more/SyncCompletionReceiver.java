/*
 * Reacts to sync broadcasts for the account settings screen, and only while shareRequested is set.
 * A sync_completion action stops the refresh button's animation, re-enables it, clears the flag,
 * and shows a completion toast when no tasks remain. Any other action that reaches this receiver
 * starts the spinning animation and disables the button.
 */
package so.contacts.hub.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import so.contacts.hub.R;

class SyncCompletionReceiver extends BroadcastReceiver {

	final AccountSettingActivity accountSettingActivity;

	SyncCompletionReceiver(AccountSettingActivity activity) {
		this.accountSettingActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!accountSettingActivity.shareRequested) {
			return;
		}
		if (intent.getAction().equals("sync_completion")) {
			int uncompleteTaskSize = intent
					.getIntExtra("uncompleteTaskSize", 0);
			if (uncompleteTaskSize == 0) {
				Toast.makeText(context, R.string.contacts_sync_completed,
						Toast.LENGTH_LONG).show();
			}
			accountSettingActivity.refreshButton.clearAnimation();
			accountSettingActivity.refreshButton.setEnabled(true);
			accountSettingActivity.shareRequested = false;
		} else {
			Animation rotateAnimation = AnimationUtils.loadAnimation(context,
					R.anim.list_loading_icon_anim);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			accountSettingActivity.refreshButton.startAnimation(rotateAnimation);
			accountSettingActivity.refreshButton.setEnabled(false);
		}
	}
}
