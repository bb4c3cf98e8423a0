/*
 * OK handler for the custom-label dialog: a non-empty entry becomes the current relationButton's
 * text, and the dialog closes either way, so an empty entry leaves the label unchanged.
 */
package so.contacts.hub.ui.contacts;

import android.text.TextUtils;
import android.view.View;

class CustomInputOkListener implements View.OnClickListener {
    final EditContactsActivity activity;

    CustomInputOkListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.inputEdit.getText())) {
            activity.dialog.dismiss();
        } else {
            activity.relationButton.setText(activity.inputEdit.getText());
            activity.dialog.dismiss();
        }
    }
}
