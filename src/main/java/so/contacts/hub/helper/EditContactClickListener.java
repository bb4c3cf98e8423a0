/*
 * Handles the dialog button that saves a number as a new contact. It opens EditContactsActivity
 * with an ACTION_INSERT intent holding the phone, started for a result with code 10, then closes
 * the dialog.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.widget.CommonDialog;

class EditContactClickListener implements View.OnClickListener {
    private final Context context;
    private final String phone;
    private final CommonDialog dialog;

    EditContactClickListener(Context context, String phone, CommonDialog dialog) {
        this.context = context;
        this.phone = phone;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setClass(context, EditContactsActivity.class);
        intent.setType("vnd.android.cursor.dir/person");
        // The context passed in must be an Activity, because it is cast to start the editor.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // ContactsUtils.isMobileNumber chooses the phone type: a number it accepts is stored as
        // TYPE_MOBILE, any other as TYPE_HOME.
        if (!ContactsUtils.isMobileNumber(phone)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        } else {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        ((Activity) context).startActivityForResult(intent, 10);

        dialog.dismiss();
    }
}
