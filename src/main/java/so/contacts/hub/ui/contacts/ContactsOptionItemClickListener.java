/*
 * Runs the action for a tapped option by looking up its label's index with indexOfItem, then
 * dismisses the list dialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.R;

class ContactsOptionItemClickListener implements AdapterView.OnItemClickListener {

    final SelectContactsShow show;

    ContactsOptionItemClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes 0 to 5 select, in order, SIM1 read, SIM2 read, VCF scan, SIM1 export, SIM2
        // export and VCF load; any other index starts nothing.
        switch (show.indexOfItem(show.items[position])) {
            case 0:

                show.startSim1Read();
                break;
            case 1:

                show.startSim2Read();
                break;
            case 2:

                show.startVcfScan();
                break;
            case 3:

                show.startSim1Export();
                break;
            case 4:

                show.startSim2Export();
                break;
            case 5:

                show.startVcfLoad();
                break;
            default:
                break;
        }
        // The list dialog is dismissed whether or not the tapped label is the clear option.
        if (show.items[position].equals(show.getString(R.string.contacts_clear))) {
            show.listDialog.dismiss();
        } else {
            show.listDialog.dismiss();
        }
    }
}
