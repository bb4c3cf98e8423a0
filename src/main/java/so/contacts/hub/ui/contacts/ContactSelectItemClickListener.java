/*
 * Starts a VcfFileImportThread for the numbers of the chosen vcfFiles row, keeping it in
 * contactsAdapter so FirstListSelectClickListener can cancel it, then closes the list dialog and
 * shows the no-SIM1 dialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

class ContactSelectItemClickListener implements AdapterView.OnItemClickListener {

    final SelectContactsShow show;

    ContactSelectItemClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        show.contactsAdapter = new VcfFileImportThread(show, (show.vcfFiles.get(position)).getNumbers());
        show.contactsAdapter.start();
        show.listDialog.dismiss();
        show.showNoSim1Dialog();

    }
}
