/*
 * Dismisses the picture activity's loading dialog on the UI thread and ignores any exception the
 * dismissal throws.
 */
package so.contacts.hub.ui.sns;

class PicItemDismissRunnable implements Runnable {
	final PicItemLoadRunnable loader;

	PicItemDismissRunnable(PicItemLoadRunnable loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			loader.activity.loadingDialog.dismiss();
		} catch (Exception e) {
		}
	}
}
