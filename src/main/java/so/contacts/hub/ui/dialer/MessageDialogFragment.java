/*
 * Shows an alert dialog with a title, an optional message and an OK button that dismisses it. The
 * resource ids are stored in the fragment's argument bundle, so instances should come from
 * newInstance. onCreate reads them back, and then onCreateDialog builds the dialog from them.
 */
package so.contacts.hub.ui.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class MessageDialogFragment extends DialogFragment {
	private int titleResId;
	private Integer messageResId;

	public static MessageDialogFragment newInstance(int title, int message) {
		return createWithArgs(title, message);
	}

	private static MessageDialogFragment createWithArgs(int title, Integer message) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putInt("argTitleResId", title);
		// A null message leaves the key out, so onCreate's containsKey check keeps messageResId
		// null.
		if (message != null)
			args.putInt("argMessageResId", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleResId = getArguments().getInt("argTitleResId");
		if (getArguments().containsKey("argMessageResId")) {
			messageResId = getArguments().getInt("argMessageResId");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(titleResId).setPositiveButton(android.R.string.ok, new DialogDismissListener(this));
		// With no message id, the dialog shows only its title and the button.
		if (messageResId != null) {
			builder.setMessage(messageResId);
		}
		return builder.create();
	}
}
