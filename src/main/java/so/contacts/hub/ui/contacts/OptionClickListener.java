/*
 * Ends the screen by delegating to finishWithResult, with no dialog handling or state change of
 * its own.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    OptionClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.finishWithResult();
    }
}
