/*
 * Row view holder for ContactsAdapter3. The constructor finds the name text and the three network
 * icons in the inflated row once, so getView can reuse them when a row is recycled without looking
 * them up again.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import so.contacts.hub.R;

public class ContactViewHolder2 {
	final ContactsAdapter3 adapter;

	public ContactViewHolder2(ContactsAdapter3 adapter, View convertView) {
		this.adapter = adapter;
        sinaIcon = (ImageView) convertView.findViewById(R.id.sina_icon);
        tencentIcon = (ImageView) convertView.findViewById(R.id.tencent_icon);
        renrenIcon = (ImageView) convertView.findViewById(R.id.renren_icon);
        nameText = (TextView) convertView.findViewById(R.id.name);
	}
	public TextView nameText;
    public ImageView sinaIcon;
    public ImageView tencentIcon;
    public ImageView renrenIcon;
}
