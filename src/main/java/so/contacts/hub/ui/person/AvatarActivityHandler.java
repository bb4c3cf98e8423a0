/*
 * Handler that ends the avatar editing screen whenever any message arrives. It dismisses the
 * progress dialog if that dialog is still showing, has the activity return its result, and then
 * finishes the activity.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;

class AvatarActivityHandler extends Handler {

    final EditContactAvatarActivity activity;

    public void handleMessage(Message message) {
        if (activity.progressDialog != null && activity.progressDialog.getWindow() != null
                && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.returnResult();
        activity.finish();
    }

    AvatarActivityHandler(EditContactAvatarActivity editcontactavataractivity) {
        activity = editcontactavataractivity;
    }
}
