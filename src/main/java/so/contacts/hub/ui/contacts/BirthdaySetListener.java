package so.contacts.hub.ui.contacts;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

import so.contacts.hub.R;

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
     * The picked year, month and day are set on the captured calendar and shown as the button's text.
     * The description becomes the captured calendar's
     * millis, a newline, then the button's current text. For example, a text of "Label" gives
     * "<millis>\nLabel".
     */
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // The view is the row's type button (its tag is the row's item); the date button is its sibling.
        Button button = (Button) ((View) view.getParent()).findViewById(R.id.accociate_tag);
        calendar.set(i, j, k);
        button.setText(new StringBuilder(String.valueOf(i)).append("-").append(j + 1).append("-").append(k).toString());
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(calendar.getTimeInMillis()));
        stringbuilder = stringbuilder.append("\n");
        CharSequence charsequence = button.getText();
        button.setContentDescription(stringbuilder.append(charsequence).toString());
    }
}
