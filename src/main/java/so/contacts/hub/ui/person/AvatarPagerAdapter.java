/*
 * Pager adapter that shows one square, screen-wide avatar per RelationshipBean. Each position's
 * ImageView is built once, kept in views, and filled on every instantiation. Its image comes from
 * the bean's URL, the contact's photo bytes or profile URL, a resource id, or the default
 * drawable.
 */
package so.contacts.hub.ui.person;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.image.task.ImageCache;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.helper.ImageConfigs;

class AvatarPagerAdapter extends PagerAdapter {
	final EditContactAvatarActivity activity;
	private List<RelationshipBean> beans;
	/**
	 * Holds one slot per bean and is sized at construction, so the bean list must not change size
	 * afterward.
	 */
	private View[] views;
	private ImageCache imageLoader;

	public AvatarPagerAdapter(EditContactAvatarActivity activity,
			List beans) {
		this.activity = activity;
		this.beans = beans;
		views = new View[beans.size()];

		imageLoader = ImageConfigs.createDefaultAvatarConfig(activity);
	}

	/**
	 * Takes the first source that matches, in this order. A non-empty bean uses its
	 * sns_avatar_url. At position 0 only, the contact's photo bytes come next, then its profile
	 * image URL. A digits-only sns_avatar_url is then read as a drawable resource id. The default
	 * avatar is the last resort.
	 */
	private View createAvatarView(int position) {
		ImageView avatar = (ImageView) views[position];
		if (avatar == null) {
			avatar = new ImageView(activity);
			avatar.setMaxWidth(MDroidCore.screenWidth);
			avatar.setMinimumWidth(MDroidCore.screenWidth);
			avatar.setMaxHeight(MDroidCore.screenWidth);
			avatar.setMinimumHeight(MDroidCore.screenWidth);
			avatar.setScaleType(ImageView.ScaleType.FIT_XY);
			views[position] = avatar;
		}

		RelationshipBean opposite = beans.get(position);
		if (!opposite.isEmpty()) {
			imageLoader.loadImage(opposite.sns_avatar_url, avatar);
		} else if (position == 0
				&& activity.contact.getPhoto() != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					activity.contact.getPhoto(), 0,
					activity.contact.getPhoto().length, null);
			// Bytes that cannot be decoded give a null bitmap, which falls back to the default
			// avatar.
			if (bitmap == null || bitmap.isRecycled()) {
				avatar.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.ic_avatar_default));
			} else {
				avatar.setImageBitmap(bitmap);
			}
		} else if (position == 0
				&& !TextUtils.isEmpty(activity.contact
						.getProfile_image_url())) {
			imageLoader.loadImage(activity.contact
					.getProfile_image_url(), avatar);
		} else if (!TextUtils.isEmpty(opposite.sns_avatar_url)
				&& TextUtils.isDigitsOnly(opposite.sns_avatar_url)) {
			// A value made only of digits is parsed as a drawable resource id rather than loaded
			// as a URL.
			avatar.setImageDrawable(activity.getResources().getDrawable(
					Integer.parseInt(opposite.sns_avatar_url)));
		} else {
			avatar.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_avatar_default));
		}
		return avatar;
	}

	/**
	 * The view stays cached in views, so a later instantiateItem for the same position reuses it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		((ViewPager) container).removeView(views[position]);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createAvatarView(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

}
