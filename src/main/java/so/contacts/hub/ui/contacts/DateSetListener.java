/*
 * Writes the date picked in the birthday dialog into the clicked Button as year-month-day text. It
 * also stores a millisecond value plus that text in the Button's content description.
 */
package so.contacts.hub.ui.contacts;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener{
    final BirthdayClickListener parent;
    private final View dateView;
    private final Calendar calendar;
    
    DateSetListener(final BirthdayClickListener parent, final View view, final Calendar calendar) {
        this.parent = parent;
        this.dateView = view;
        this.calendar = calendar;
    }
    
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ((Button)dateView).setText(new StringBuilder(String.valueOf(year)).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString());
        // The millis come from the Calendar captured when the dialog opened, which this method
        // never changes.
        dateView.setContentDescription(new StringBuilder(String.valueOf(calendar.getTimeInMillis())).append("\n")
                .append(((Button)dateView).getText()).toString());
    }
}
