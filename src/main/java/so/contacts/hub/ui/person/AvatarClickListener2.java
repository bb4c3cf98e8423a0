/*
 * Responds to a tap on the name card's avatar by logging an analytics event, showing and animating
 * an overlay view, then loading the user's large avatar into the given image view, falling back to
 * the profile image URL. The new image loader is stored on the fragment and replaces any earlier
 * one.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.helper.ImageConfigs;

class AvatarClickListener2 implements View.OnClickListener {
	final private ImageView avatarView;
	final private View overlayView;
	final private Animation overlayAnimation;
	final NamecardFragment owner;

	AvatarClickListener2(NamecardFragment caller, View big_view, Animation animation,
			ImageView avatarLarge) {
		this.owner = caller;
		this.overlayView = big_view;
		this.overlayAnimation = animation;
		this.avatarView = avatarLarge;
	}

	@Override
	public void onClick(View view) {
		MobclickAgent.onEvent(owner.getActivity(), "contacts_click_avatar");
		overlayView.setVisibility(View.VISIBLE);
		overlayView.startAnimation(this.overlayAnimation);
		owner.avatarLoader = ImageConfigs
				.createDefaultAvatarConfig(owner.getActivity());
		// When both URLs are empty nothing is loaded and the image view keeps its current content.
		if (!TextUtils.isEmpty(owner.snsUser.avatar_large)) {
			owner.avatarLoader.loadImage(owner.snsUser.avatar_large, this.avatarView);
		} else if (!TextUtils
				.isEmpty(owner.snsUser.profile_image_url)) {
			owner.avatarLoader.loadImage(owner.snsUser.profile_image_url,
					this.avatarView);
		}
	}
}
