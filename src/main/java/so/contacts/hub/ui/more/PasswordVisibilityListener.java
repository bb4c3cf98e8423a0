/*
 * Switch listener that shows or masks the new password field in ModifyActivity.
 */
package so.contacts.hub.ui.more;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final ModifyActivity activity;

	PasswordVisibilityListener(final ModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, the field uses the visible password variation. When unchecked, it uses the
		// text class plus the password variation.
		if (isChecked) {
			activity.newPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			activity.newPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}
}
