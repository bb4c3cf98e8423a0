/*
 * Click handler for PersonFragment's connect button. A logged-in, bound user opens
 * ConnectFriendsActivity, carrying the shown contact or, failing that, the SNS user as an extra.
 * Anyone else opens AccountSettingActivity with a force_close forward value.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.more.AccountSettingActivity;

class ConnectClickListener implements View.OnClickListener {

	final PersonFragment fragment;
	ConnectClickListener(PersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(Config.getUser().isLogin() && Config.getUser().isBind()){
			Intent intent = new Intent(fragment.getActivity(),
					ConnectFriendsActivity.class); 
			if (fragment.contact != null) {
				// A contact with no phone numbers only gets a toast, and nothing is started.
				if (fragment.contact.getPhonesList() == null
						|| fragment.contact.getPhonesList().size() <= 0) {
					Toast.makeText(fragment.getActivity(),
							R.string.so_contacts_hub_person_contact_no_mobile_msg,
							Toast.LENGTH_LONG).show();
					return;
				} else {
					intent.putExtra(ConstantsParameter.CONTACTS, fragment.contact);
				}
			} else if (fragment.snsUser != null) {
				intent.putExtra(ConstantsParameter.SNS_USER, fragment.snsUser);
			}
			// Request codes 1 and 4 let the host activity's onActivityResult tell the two screens
			// apart.
			fragment.getActivity().startActivityForResult(intent, 1);
		}else{
			Intent i = new Intent(fragment.getActivity(), AccountSettingActivity.class);
			i.putExtra("forward", "force_close");
			fragment.getActivity().startActivityForResult(i, 4);
		}
	}
}
