/*
 * Shows a login page in a WebView inside a dialog and turns the final redirect into one callback
 * on the provider's AuthListener. The constructor inflates the layout and stores the mode.
 * onCreate builds the progress dialog, title and close button, then initWebView loads
 * provider.getAuthUrl(). AuthWebViewClient watches the navigation, sets callbackDelivered and
 * calls handleRedirectBundle when mode is 1 or handleRedirectMap otherwise, then dismisses the
 * dialog.
 */
package com.obvezo.core.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvezo.core.util.Logger2;

import java.util.Map;

import so.contacts.hub.R;

public class AuthDialog extends Dialog {

	private static final String				TAG				= null;
	WebView									webView;
	/**
	 * Set by AuthWebViewClient before a redirect is handled, so a redirect seen by both
	 * onPageStarted and shouldOverrideUrlLoading reaches the listener only once.
	 */
	boolean									callbackDelivered;
	/**
	 * Both dimensions are -1, which is MATCH_PARENT. The value is set in the static block at the
	 * end of the class.
	 */
	static final FrameLayout.LayoutParams	FULL_SCREEN_PARAMS;
	SnsApi									provider;
	ProgressDialog							loadingDialog;
	/**
	 * 1 selects Bundle-based redirect parsing and the Sina Weibo title; any other value selects
	 * Map parsing and the other title.
	 */
	int										mode;

	public AuthDialog(Context context, SnsApi provider, int mode) {
		super(context, R.style.Auth_Dialog);
		this.provider = provider;
		setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_auth_dialog, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.mode = mode;
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_auth);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient(this));

		// JavaScript and DOM storage are on; nothing is cached, and no form data or passwords are
		// saved.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setPluginsEnabled(false);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		webView.loadUrl(provider.getAuthUrl());
	}

	/**
	 * With no error and no error_code the redirect is a success; if only error_code is present,
	 * error is null and the redirect is reported as an exception.
	 */
	void handleRedirectBundle(WebView view, String url) {
		// parseUrl merges the query with the fragment, and fragment keys overwrite query keys of
		// the same name; "cb?code=1#error=x" yields both code and error.
		Bundle values = UrlParams.parseUrl(url);
		String error = values.getString("error");
		String error_code = values.getString("error_code");
		if (error == null && error_code == null) {
			// On success the whole parameter set becomes the token.
			provider.getAuthListener().onComplete(new OAuthToken(values));
		} else if ("access_denied".equals(error)) {
			provider.getAuthListener().onCancel();
		} else {
			// A missing or non-numeric error_code is reported as -1.
			provider.getAuthListener().onWeiboException(
					new WeiboException(error, parseErrorCode(error_code)));
		}
		Logger2.log(TAG, "解析转向URL成功");
	}

	/**
	 * Same three-way decision as handleRedirectBundle, used when mode is not 1. An empty map has
	 * neither key, so it is reported as success.
	 */
	void handleRedirectMap(WebView view, Map<String, String> values) {
		String error = values.get("error");
		String error_code = values.get("error_code");
		if (error == null && error_code == null) {
			provider.getAuthListener().onComplete(new OAuthToken(values));
		} else if ("access_denied".equals(error)) {
			provider.getAuthListener().onCancel();
		} else {
			provider.getAuthListener().onWeiboException(
					new WeiboException(error, parseErrorCode(error_code)));
		}
		Logger2.log(TAG, "解析转向URL成功");
	}

	/**
	 * "21327" gives 21327; null or "abc" makes Integer.parseInt throw NumberFormatException, which
	 * gives -1.
	 */
	private static int parseErrorCode(String error_code) {
		try {
			return Integer.parseInt(error_code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void dismiss() {
		// Called from several web-client paths and the close button; any exception from the base
		// dismiss is printed, not thrown.
		try {
			super.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the owning Activity is finishing, setup stops here: there is no progress dialog, no
		// title and no page load.
		if ((getContext() != null) && (getContext() instanceof Activity)
				&& (((Activity) getContext()).isFinishing())) {
			return;
		}
		// The web client shows this dialog when an ordinary page starts and hides it when the page
		// finishes, so it must exist before initWebView starts the first load.
		loadingDialog = new ProgressDialog(getContext());
		loadingDialog.setMessage("载入中...");
		((TextView) findViewById(R.id.tv_auth_title))
				.setText((mode == 1) ? R.string.bind_with_sina_weibo : R.string.bind_with_gz_net);
		findViewById(R.id.iv_close).setOnClickListener(new DismissClickListener(this));
		// Runs last, after the content view exists, because it looks up R.id.wv_auth.
		initWebView();
	}

	static {
		FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);
	}

}
