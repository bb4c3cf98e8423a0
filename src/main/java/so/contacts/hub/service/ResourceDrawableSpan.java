/*
 * Span that draws one of the phone service's drawable resources. getDrawable reloads the drawable
 * on each call and sets its bounds to its intrinsic size, which DynamicDrawableSpan uses to
 * measure the span.
 */
package so.contacts.hub.service;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

class ResourceDrawableSpan extends DynamicDrawableSpan {

	final PhoneService service;

	private final int iconResId;

	ResourceDrawableSpan(PhoneService service, int verticalAlignment, int iconId) {
		super(verticalAlignment);
		this.service = service;
		iconResId = iconId;
	}

	public Drawable getDrawable() {
		Drawable icon = service.getResources().getDrawable(iconResId);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		return icon;
	}
}
