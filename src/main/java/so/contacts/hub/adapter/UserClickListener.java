/*
 * Opens PersonCardActivity for the social user captured when the row was bound, starting it from
 * the adapter's context with the user passed as the SNS_USER extra.
 */
package so.contacts.hub.adapter;

import android.content.Intent;
import android.view.View;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class UserClickListener implements View.OnClickListener {
	final SocialSearchAdapter adapter;
	private final SnsUser user;

	UserClickListener(SocialSearchAdapter adapter,SnsUser user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, PersonCardActivity.class);
		intent.putExtra(ConstantsParameter.SNS_USER, user);
		adapter.context.startActivity(intent);
	}
}
