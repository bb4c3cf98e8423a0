/*
 * Handles the choice in a SIM picker dialog. Option 0 calls fastDialNumber on SIM slot 0 and
 * option 1 calls fastDialNumberAlt on slot 1; either then clears the typed digits.
 */
package so.contacts.hub.ui.dialer;

import android.content.DialogInterface;

import so.contacts.hub.helper.ContactsUtils;

class DialerDialogClickListener implements DialogInterface.OnClickListener {
    
    final DialerActivity activity;
    
    DialerDialogClickListener(DialerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // click on "Sim1" option
                ContactsUtils.startCallWithSim(activity, activity.fastDialNumber, 0,false);
                activity.digitsInput.getText().clear();
                break;
    
            case 1:
                // click on "Sim2" option
                ContactsUtils.startCallWithSim(activity, activity.fastDialNumberAlt, 1,false);
                activity.digitsInput.getText().clear();
                break;
    
            // Any other item index places no call and keeps the digits.
            default:
                break;
        }
    }

}
