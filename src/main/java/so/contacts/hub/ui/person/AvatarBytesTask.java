/*
 * Runnable that applies the given avatar bytes to the activity, then sends message 0 to the
 * activity's handler to signal that the work is done.
 */
package so.contacts.hub.ui.person;

class AvatarBytesTask implements Runnable {
	final EditContactAvatarActivity activity;
	private final byte[] avatarBytes;

	AvatarBytesTask(EditContactAvatarActivity activity, byte[] avatarBytes) {
		this.activity = activity;
		this.avatarBytes = avatarBytes;
	}

	@Override
	public void run() {
		activity.applyAvatar(avatarBytes);
		activity.handler.sendEmptyMessage(0);
	}
}
