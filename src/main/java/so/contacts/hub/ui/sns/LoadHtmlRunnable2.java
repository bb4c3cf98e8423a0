/*
 * Loads the HTML built by showImage into the fragment's WebView. It then undoes
 * ImageDownloadTask.onPreExecute by enabling share and restoring the save icon to full alpha.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

class LoadHtmlRunnable2 implements Runnable
{
	final OriginalImageFragment fragment;

	LoadHtmlRunnable2(OriginalImageFragment fragment, String s)
	{
		this.fragment = fragment;
		html = s;
	}

	/**
	 * Loads the HTML into the web view and re-enables the activity's buttons.
	 */
	@Override
	public void run()
	{
		// onDestroy nulls webView, so this check skips the load when the runnable arrives after
		// the fragment is gone.
		if (fragment.webView != null)
		{
			fragment.webView.setVisibility(View.VISIBLE);
			
			fragment.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		}
		
		final ShowOriginalImageActivity sAc = (ShowOriginalImageActivity) fragment.getActivity();
		if (sAc != null && !sAc.isFinishing() && sAc.saveButton != null && sAc.shareButton != null) {
			sAc.shareButton.setEnabled(true);
			sAc.saveButton.getDrawable().setAlpha(255);
		}
	}

	private final String html;
}
