/*
 * Caches the avatar, name and network-icon views of one sns_user_item row, looked up once in the
 * constructor, so SnsUserAdapter.getView can rebind a recycled row from its tag.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import so.contacts.hub.R;

public class SnsUserViewHolder {
    final SnsUserAdapter adapter;
    
    public ImageView avatarView;

    public TextView nameView;
  
    public ImageView snsIconView;

    public SnsUserViewHolder(SnsUserAdapter adapter,View view) {
        super();
        this.adapter = adapter;
        this.avatarView = (ImageView) view.findViewById(R.id.contact_avatar);
        this.nameView = (TextView) view.findViewById(R.id.sns_user_name);
        this.snsIconView = (ImageView) view.findViewById(R.id.sns_icon);
    }


}
