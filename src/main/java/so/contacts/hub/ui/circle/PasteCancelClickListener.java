/*
 * Cancel button handler for the paste-image dialog built by RoomChatPasteListener; it only
 * dismisses the dialog, so nothing is sent.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import so.contacts.hub.widget.CommonDialog;

class PasteCancelClickListener implements OnClickListener {
    final RoomChatPasteListener owner;
    private final CommonDialog dialog;

    PasteCancelClickListener(RoomChatPasteListener owner, CommonDialog dialog) {
       this.owner = owner;
       this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
