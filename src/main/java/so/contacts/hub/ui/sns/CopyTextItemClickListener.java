/*
 * List-item handler for a detail-screen dialog. Whichever item is tapped, it closes the dialog,
 * puts the captured text on the system clipboard and confirms with a long toast.
 */
package so.contacts.hub.ui.sns;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.widget.CommonDialog;

class CopyTextItemClickListener implements AdapterView.OnItemClickListener {
	final WeiboDetailActivity activity;
	private final CommonDialog dialog;
    private final String text;

    CopyTextItemClickListener(WeiboDetailActivity activity, CommonDialog dialog, String text) {
    	super();

    	this.activity = activity;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        dialog.dismiss();
        // "clipboard" is the Context.CLIPBOARD_SERVICE name. The service is cast to the text-only
        // android.text.ClipboardManager, whose setText takes the stored string.
        ClipboardManager clipboardmanager = (ClipboardManager)activity.getSystemService("clipboard");
        clipboardmanager.setText(text);
        Toast.makeText(activity, R.string.copy_to_clipboard_done, Toast.LENGTH_LONG).show();
    }
}
