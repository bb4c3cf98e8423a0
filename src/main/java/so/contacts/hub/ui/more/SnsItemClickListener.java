/*
 * Toggles an SNS user's selection, mirroring the contact click handling: tapping the already
 * selected row deselects it and hides the bind panel.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class SnsItemClickListener implements AdapterView.OnItemClickListener {

	final ContactsSNSConnectActivity connectActivity;

	SnsItemClickListener(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int selectedPosition = connectActivity.snsUsersAdapter.getSelectedPosition();
		SnsUser currSnsUser = connectActivity.displayedUsers.get(position);
		if (selectedPosition == position) {
			connectActivity.snsUsersAdapter.setSelectedPosition(-1);
			connectActivity.bindPanel.setVisibility(View.INVISIBLE);
		} else {
			connectActivity.snsUsersAdapter.setSelectedPosition(position);
			int contactSelected = connectActivity.contactsAdapter.getSelectedPosition();
			// With a contact already selected, both sides are chosen and the detail dialog opens;
			// otherwise the bind panel shows the user's name and loads the avatar, using the
			// launcher icon for both default drawables.
			if (contactSelected > -1) {
				connectActivity.showDetailDialog();
			} else {
				connectActivity.bindPanel.setVisibility(View.VISIBLE);
				String nickname = currSnsUser.getName();
				connectActivity.snsNameView.setText(nickname);
				Config.Instance().getImageLoader().displayWithDefaults(currSnsUser.profile_image_url,
						connectActivity.snsAvatarView, connectActivity.getResources().getDrawable(R.drawable.ic_launcher),
						connectActivity.getResources().getDrawable(R.drawable.ic_launcher));
			}
		}
	}
}
