/*
 * Handles a choice in a SIM-picking list dialog. The dialog is dismissed first. Then row 0 or row
 * 1 places a call to the stored number through ContactsUtils.startCallWithSim, with the row as the
 * SIM index and false as the last argument.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.widget.CommonDialog;

class DialogItemClickListener  implements AdapterView.OnItemClickListener{
    private final CommonDialog simCardPickDialog;
    private final Context context;
    private final String number;

    DialogItemClickListener(CommonDialog simCardPickDialog, Context context,
            String number) {
        this.simCardPickDialog = simCardPickDialog;
        this.context = context;
        this.number = number;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        simCardPickDialog.dismiss();
        switch (position) {
            case 0:
                ContactsUtils.startCallWithSim(context, number,
                        0, false);
                break;
            case 1:
                ContactsUtils.startCallWithSim(context, number,
                        1, false);
                break;
            // Any other position only closes the dialog.
            default:
                break;
        }
    }

}
