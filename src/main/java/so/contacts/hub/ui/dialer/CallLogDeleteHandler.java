/*
 * Applies the delete thread's result on the handler's thread. Message 0 follows a delete that had
 * keys and shows a success toast; message 1 follows one with none. Both refresh the adapter,
 * uncheck select-all and update the title, and both close the screen with RESULT_OK once callKeys
 * is empty.
 */
package so.contacts.hub.ui.dialer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import so.contacts.hub.R;

class CallLogDeleteHandler extends Handler {
    
    final CallLogDeleteActivity activity;
    
    CallLogDeleteHandler(CallLogDeleteActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
        case 0:
            // 删除成功
            Toast.makeText(activity,
                    R.string.contacts_call_log_delete_success,
                    Toast.LENGTH_LONG).show();

            // adapter is null if CallLogAdapterLoader has not run yet.
            if (activity.adapter != null) {
                activity.adapter.refresh();
            }
            activity.selectAllView.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.ic_checkbox_unselected));
            if (activity.callKeys.size() == 0) {
                activity.finishWithResult();
            }

            // The title shows no count here, since deleteSelectedCalls has cleared the selection.
            activity.updateTitle();

            break;
        case 1:
            if (activity.adapter != null) {
                activity.adapter.refresh();
            }
            activity.selectAllView.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.ic_checkbox_unselected));
            if (activity.callKeys.size() == 0) {
                activity.finishWithResult();
            }

            activity.updateTitle();

            break;
        default:
            break;
        }
    }
}
