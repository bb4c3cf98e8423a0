/*
 * Opens a date picker preset to today and flags the birthday as changed; BirthdaySetListener
 * applies the picked date to the tapped row.
 */
package so.contacts.hub.ui.contacts;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class BirthdayPickerClickListener implements View.OnClickListener {
    final EditContactsActivity activity;

    BirthdayPickerClickListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The flag is set before the dialog shows, so it stays true even if the picker is closed
        // without a date.
        activity.birthdayChanged = true;
        (new DatePickerDialog(activity, new BirthdaySetListener(this, view, calendar), calendar.get(1), calendar.get(2), calendar.get(5))).show();
    }
}
