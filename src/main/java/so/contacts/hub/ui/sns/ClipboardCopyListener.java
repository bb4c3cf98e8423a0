/*
 * Copies one fixed text to the system clipboard when any item in a list is clicked. The clicked
 * position is ignored, so every item copies the same text. It first dismisses the dialog that
 * holds the list, then shows a long toast.
 */
package so.contacts.hub.ui.sns;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.widget.CommonDialog;

class ClipboardCopyListener implements AdapterView.OnItemClickListener {
	final RenrenDetailActivity activity;
	private final CommonDialog dialog;
	private final String text;

	ClipboardCopyListener(RenrenDetailActivity a, CommonDialog dialog, String text) {
		this.activity = a;
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
		Toast.makeText(
				activity, 
				R.string.toast_copyed, 
				Toast.LENGTH_LONG).show();
	}
}
