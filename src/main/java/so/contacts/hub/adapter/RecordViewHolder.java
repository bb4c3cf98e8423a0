/*
 * Child views of one call or SMS row: call rows set typeText, SMS rows set bodyText, and the other
 * stays null.
 */
package so.contacts.hub.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import so.contacts.hub.widget.CornerImageView;

public class RecordViewHolder {
    
    public TextView bodyText;
    public TextView numberText;
    public TextView addressText;
    public TextView dateText;
    public TextView typeText;
    public ImageView checkIcon;
    

    public CornerImageView avatar;
}
