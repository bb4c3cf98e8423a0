/*
 * Only the Context constructor exists, so a key can be created in code but cannot be inflated from
 * a layout file.
 */
package so.contacts.hub.ui.dialer;

import android.content.Context;
import android.widget.ImageButton;

/**
 * One key of the dialer keypad built by ButtonGridLayout; the grid gives it its id, digit image,
 * background and size.
 */
public class DialerButton extends ImageButton {

    public DialerButton(Context context) {
        super(context);
    }
}
