/*
 * Handles the edit screen's result messages. Code 111 returns the saved contact to the caller and
 * closes the screen, 120 only closes it, and 130 dismisses the loading dialog and stays open after
 * an invalid email address.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class EditContactsHandler extends Handler {
    final EditContactsActivity activity;
    
    EditContactsHandler(final EditContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent;
        switch (msg.what) {

            // 111 is a successful save. The new raw contact id is returned to the caller as a
            // String extra, and a merge group's position (merger_pos, -1 from elsewhere) with it.
            case 111:
                // msg.obj must be a String on this path; any other type throws ClassCastException.
                String rawId = (String)msg.obj;
                Toast.makeText(activity, "联系人已保存", Toast.LENGTH_SHORT).show();

                // The dialog is dismissed only while it has a window and is showing, so a dialog
                // that is already gone is left alone.
                if (activity.loadingDialog != null &&
                        activity.loadingDialog.getWindow() != null &&
                        activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                intent = new Intent();
                
                intent.putExtra("raw_contact_id", rawId);
                intent.putExtra("merger_pos", activity.getIntent().getIntExtra("merger_pos", -1));

                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;

            case 120:
                // This path finishes without setting a result.
                activity.finish();
                break;

            case 130:
                if (activity.loadingDialog != null && activity.loadingDialog.getWindow() != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // Unlike codes 111 and 120, this code leaves the screen open.
                Toast.makeText(activity, "邮箱地址不正确", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
    
}
