package so.contacts.hub.ui.contacts;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
    final BirthdayPickerClickListener parent;
    private final Calendar calendar;
    private final View view;

    BirthdaySetListener(BirthdayPickerClickListener birthdaypickerclicklistener, View view1, Calendar calendar1) {
        parent = birthdaypickerclicklistener;
        view = view1;
        calendar = calendar1;
    }

    /**
     * The picked year, month and day are not read. The description becomes the captured calendar's
     * millis, a newline, then the button's current text. For example, a text of "Label" gives
     * "<millis>\nLabel".
     */
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // The view's tag must be the Button to update, or the cast fails.
        Button button = (Button) view.getTag();
        view.getParent();
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(calendar.getTimeInMillis()));
        stringbuilder = stringbuilder.append("\n");
        CharSequence charsequence = button.getText();
        button.setContentDescription(stringbuilder.append(charsequence).toString());
    }
}
