/*
 * Confirm button of the take-over dialog: it stores true under takeoverDialContacts, starts
 * TakeOverSystemContactsService and closes the dialog.
 */
package so.contacts.hub.ui.dialer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import so.contacts.hub.service.TakeOverSystemContactsService;
import so.contacts.hub.widget.CommonDialog;

class TakeOverDialogClickListener implements View.OnClickListener {

    final DialerActivity activity;
    
    private final CommonDialog dialog; 
    
    TakeOverDialogClickListener(DialerActivity activity,CommonDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        SharedPreferences.Editor edit = activity.prefs.edit();
        // commit writes the flag synchronously, before the service is started.
        edit.putBoolean("takeoverDialContacts", true).commit();

        // The service Intent is built on the application context, not the activity.
        Intent startService = new Intent(activity.getApplicationContext(), TakeOverSystemContactsService.class);
        activity.startService(startService);

        dialog.dismiss();
    }

 

}
