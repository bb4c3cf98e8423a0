/*
 * Loads the given HTML into the activity's web view and makes it visible, then re-enables the
 * toolbar and sets the save icon's alpha to 255. Each step is skipped when its views are null.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

class LoadHtmlRunnable implements Runnable {
	final ImageDetailWebViewActivity activity;

   private final String html;

    LoadHtmlRunnable(ImageDetailWebViewActivity activity, String html) {
    	this.activity = activity;
        this.html = html;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            activity.webView.setVisibility(View.VISIBLE);
            // The asset base URL makes relative paths in the HTML resolve to files in the app's
            // assets.
            activity.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8",
                null);
        }
        if (activity.saveIcon != null && activity.toolbar != null) {
            activity.toolbar.setEnabled(true);
            activity.saveIcon.getDrawable().setAlpha(255);
        }
    }
}
