/*
 * Runnable that clears the avatar when the pager shows page 0 and otherwise applies the selected
 * one. It then sends message 0 to the activity's handler.
 */
package so.contacts.hub.ui.person;

class AvatarSwitchTask implements Runnable {
	final EditContactAvatarActivity activity;

	AvatarSwitchTask(EditContactAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.pager.getCurrentItem() == 0) {
			activity.clearAvatar();
		} else {
			activity.applySelectedAvatar();
		}
		activity.handler.sendEmptyMessage(0);
	}
}
