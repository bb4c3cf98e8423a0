/*
 * Closes the given AuthDialog when the view it is attached to is clicked.
 */
package com.obvezo.core.weibo;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final AuthDialog dialog;

	DismissClickListener(AuthDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
