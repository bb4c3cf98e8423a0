/*
 * When the birthday field is clicked, opens a date picker set to the current date. DateSetListener
 * writes the chosen date back to the clicked view.
 */
package so.contacts.hub.ui.contacts;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;
import so.contacts.hub.R;

class BirthdayClickListener implements View.OnClickListener{
    final EditContactsActivity activity;
    
    BirthdayClickListener(final EditContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // The flag is set on every click, before the picker opens, whether or not a date is then
        // chosen.
        activity.birthdayChanged = true;
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePicker = new DatePickerDialog(activity, R.style.panel, new DateSetListener(this, view,
                calendar), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setTitle("选择日期");
        datePicker.show();
    }
}
