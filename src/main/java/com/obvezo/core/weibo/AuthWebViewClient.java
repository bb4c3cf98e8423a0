/*
 * Watches the auth WebView's navigation for the provider's redirect URL. The first matching URL is
 * parsed as the dialog's mode requires and handed to the dialog, and the dialog is dismissed. The
 * dialog's callbackDelivered flag keeps later matches from reporting again. Other URLs load in the
 * same view, with the loading dialog shown until the page finishes. A load error goes to onError
 * and closes the dialog; an SSL error cancels the load.
 */
package com.obvezo.core.weibo;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class AuthWebViewClient extends WebViewClient {
	final AuthDialog dialog;

	AuthWebViewClient(AuthDialog d) {
		dialog = d;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try	{
			if ((dialog.loadingDialog != null) && (dialog.loadingDialog.getWindow() != null)&&(dialog.loadingDialog.isShowing()))
				dialog.loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Prefix match: any URL that begins with the redirect URL counts, whatever follows it.
		if (url.startsWith(dialog.provider.getRedirectUrl())) {
			if (dialog.mode == 1) {
				if (!dialog.callbackDelivered ) {
					dialog.callbackDelivered = true;
					dialog.handleRedirectBundle(view, url);
					dialog.dismiss();
				} 
			} else {
				Map<String, String> values = new HashMap<String, String>();
				if ((!dialog.callbackDelivered) ) {
					dialog.callbackDelivered = true;
					if (url.length() > dialog.provider.getRedirectUrl().length() + 2) {
						values = HttpManagerHelper.parseParams(url.substring(dialog.provider.getRedirectUrl().length() + 2));
					}
					dialog.handleRedirectMap(view, values);
					// Stops the view from loading the redirect target itself.
					view.stopLoading();
					dialog.dismiss();
				}
			}
		} else {
			super.onPageStarted(view, url, favicon);
			try {
				if ((dialog.loadingDialog != null) && (dialog.loadingDialog.getWindow() != null))
					dialog.loadingDialog.show(); 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The listener gets the description, the code and the failing URL, and then the dialog
		// closes.
		dialog.provider.getAuthListener().onError(new ResponseException(description, errorCode, failingUrl));
		dialog.dismiss();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling ends the load without notifying the listener.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(dialog.provider.getRedirectUrl())) {
			if (dialog.mode == 1) {
				if (!dialog.callbackDelivered ) {
					dialog.callbackDelivered = true;
					dialog.handleRedirectBundle(view, url);
					dialog.dismiss();
				} 
			} else {
				Map<String, String> values = new HashMap<String, String>();
				if ((!dialog.callbackDelivered) ) {
					dialog.callbackDelivered = true;
					if (url.length() > dialog.provider.getRedirectUrl().length() + 2) {
						values = HttpManagerHelper.parseParams(url.substring(dialog.provider.getRedirectUrl().length() + 2));
					}
					dialog.handleRedirectMap(view, values);
					view.stopLoading();
					dialog.dismiss();
				}
			}
		} else {
			view.loadUrl(url);
		}
		// Returning true keeps WebView from loading the URL itself. Redirect URLs are never
		// loaded, and all other navigation goes through loadUrl above.
		return true;
	}
}
