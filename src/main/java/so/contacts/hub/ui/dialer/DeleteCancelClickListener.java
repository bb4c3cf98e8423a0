/*
 * Cancel button of the delete confirmation: it cancels the dialog and leaves the selection and the
 * deleting flag untouched.
 */
package so.contacts.hub.ui.dialer;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DeleteCancelClickListener implements View.OnClickListener {

    final CallLogDeleteActivity activity;
    
    private final CommonDialog dialog; 
    
    DeleteCancelClickListener(CallLogDeleteActivity activity,CommonDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // 取消删除操作
        dialog.cancel();
    }

}
