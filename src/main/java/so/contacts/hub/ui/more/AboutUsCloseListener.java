/*
 * Click listener that finishes AboutUsActivity and returns to the screen below it.
 */
package so.contacts.hub.ui.more;

import android.view.View;

/**
 * The title bar of the about screen closes it.
 */
class AboutUsCloseListener implements View.OnClickListener {

	final AboutUsActivity activity;

	AboutUsCloseListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
