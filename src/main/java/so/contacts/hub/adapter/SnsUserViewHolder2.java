/*
 * Holds a user row's avatar and name views. The constructor looks them up once from the inflated
 * row, so getView can rebind without searching again.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import so.contacts.hub.R;

public class SnsUserViewHolder2 {
    public ImageView avatar;
    public TextView nameText;
    final SnsUserAdapter2 owner;

    public SnsUserViewHolder2(SnsUserAdapter2 adapter, View convertView) {
        owner = adapter;
        avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
        nameText = (TextView) convertView.findViewById(R.id.name);
    }
}
