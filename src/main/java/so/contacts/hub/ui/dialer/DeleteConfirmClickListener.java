/*
 * OK button of the delete confirmation: it marks the activity as deleting, starts the delete
 * thread and closes the dialog.
 */
package so.contacts.hub.ui.dialer;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DeleteConfirmClickListener implements View.OnClickListener {

    final CallLogDeleteActivity activity;
    
    private final CommonDialog dialog; 
    
    DeleteConfirmClickListener(CallLogDeleteActivity activity,CommonDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // A second tap while a delete runs returns early, so only one DeleteCallLogsTask starts;
        // that task resets the flag when it ends.
        synchronized (activity.deleting) {
            if (activity.deleting) {
                return;
            }
            activity.deleting = true;
        }

        activity.startDeleteThread();
       
        dialog.dismiss();
    }

}
