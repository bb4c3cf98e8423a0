/*
 * Wraps one of three layouts in a Dialog and exposes their parts. The constructor sets the content
 * view at once and looks up every known id; an id missing from the layout leaves its field null.
 * Only the default cancel listener checks for null, so the other accessors must be used only with
 * a layout that has the part. Callers get the dialog from CommonDialogFactory, fill in the title,
 * message or list, attach listeners, then call show; onCreate only sizes the window.
 */
package so.contacts.hub.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import so.contacts.hub.R;

/**
 * The app's one dialog frame: a title, then either a list (list dialogs) or a message with an
 * optional expandable area (ok/cancel dialogs), and a bottom bar with cancel and ok buttons.
 * The layout is set in the constructor, so every view can be reached before show(). Button and
 * item listeners decide themselves whether to close the dialog.
 */
public class CommonDialog extends Dialog {
	private final TextView titleTextView;
	private final TextView messageTextView;
	private final ListView listView;
	private final FrameLayout expandFrameLayout;
	private final View bottomLayout;
	private final Button okButton;
	private final Button cancelButton;

	public CommonDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		// Must precede setContentView, which the constructor calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		messageTextView = (TextView) findViewById(R.id.message_tv);
		listView = (ListView) findViewById(R.id.listview);
		expandFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
		bottomLayout = findViewById(R.id.ly_custom);
		okButton = (Button) findViewById(R.id.ok_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		if (cancelButton != null) {
			// Until a caller sets its own, cancel just closes the dialog.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Widen the window to most of the screen width, as the app's other dialogs do.
		Window window = getWindow();
		Display d = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		// Example: a 720 px wide display gives a 648 px wide window; the height is left as the
		// layout and theme set it.
		p.width = (int) (d.getWidth() * 0.9);
		window.setAttributes(p);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleTextView.setText(titleId);
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getMessageTextView() {
		return messageTextView;
	}

	/** The area under the message where callers put their own views; hidden until they show it. */
	public FrameLayout getExpandFrameLayout() {
		return expandFrameLayout;
	}

	public Button getOkButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public CommonDialog setOkButton(String text) {
		okButton.setText(text);
		return this;
	}

	/**
	 * Sets the cancel label and returns this, so calls can chain after setOkButton.
	 */
	public CommonDialog setCancelutton(String text) {
		cancelButton.setText(text);
		return this;
	}

	public void setOkButtonClickListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}

	public void setCancelButtonClickListener(View.OnClickListener listener) {
		// Replaces the default cancel listener; the new one must call dismiss or cancel itself if
		// the dialog should close.
		cancelButton.setOnClickListener(listener);
	}

	/** Hides the button bar, e.g. for a progress dialog that closes itself. */
	public void hideBottom() {
		bottomLayout.setVisibility(View.GONE);
	}

	/** Shows the given strings as the list's rows. */
	public void setListViewDatas(String[] datas) {
		// Each string becomes one row built from common_dialog_base_lv_item, replacing any earlier
		// adapter.
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.common_dialog_base_lv_item,
				datas));
	}

	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setListViewItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
