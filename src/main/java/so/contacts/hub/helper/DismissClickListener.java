/*
 * Closes the given CommonDialog on click, for buttons that should do nothing else, such as the
 * update dialog's cancel button.
 */
package so.contacts.hub.helper;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DismissClickListener  implements View.OnClickListener{
        private final CommonDialog dialog;

        DismissClickListener(CommonDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View ev) {
            dialog.dismiss();
        }
    }
