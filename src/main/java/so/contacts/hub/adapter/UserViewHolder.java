/*
 * Caches the avatar, name, verified icon and follower count views of one search-result row, found
 * by id once so SocialSearchAdapter can rebind a recycled row through the view's tag.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import so.contacts.hub.R;

public class UserViewHolder {
	public ImageView avatar;
	public TextView nameView;
	public ImageView verifiedIcon;
	public TextView followersView;

	final SocialSearchAdapter adapter;

	public UserViewHolder(SocialSearchAdapter adapter,View view) {
		this.adapter = adapter;
		avatar = (ImageView) view.findViewById(R.id.avatar);
		nameView = (TextView) view.findViewById(R.id.name);
		verifiedIcon = (ImageView) view.findViewById(R.id.item_verified_user);
		followersView = (TextView) view.findViewById(R.id.followers_count);
	}

}
