/*
 * On click, logs an analytics event and hands the pending update notice to the card's popup
 * helper.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

/**
* Add a circle listener
*
*/
class InviteCircleClickListener implements View.OnClickListener
{
final PersonCardActivity activity;

InviteCircleClickListener(final PersonCardActivity activity,
				UserUpdateNotifyInfo data)
{
		this.activity = activity;
		this.userInfo = data;
}

		private final UserUpdateNotifyInfo userInfo;

		@Override
		public void onClick(View v)
		{
				// The event is logged against the application context rather than the activity.
				MobclickAgent.onEvent(activity.getApplicationContext(),
								"contacts_update_the_card_invite_circle");
				// Passes true, as SaveCardClickListener does for its notice.
				activity.cardPopupHelper.dispatch(userInfo, true);
		}

}
