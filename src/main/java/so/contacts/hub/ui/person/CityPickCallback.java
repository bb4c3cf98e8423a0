/*
 * Receives the city chosen in a CityView dialog, closes the dialog and posts a user-info update
 * carrying that text, with AddressSaveCallback handling the reply.
 */
package so.contacts.hub.ui.person;

import android.app.Dialog;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.PostUserInfoRequestData;
import so.contacts.hub.widget.CityView;

class CityPickCallback implements CityView.CallBack {
	final private Dialog dialog;
	final EditProfileActivity activity;

	CityPickCallback(EditProfileActivity caller, Dialog dialog) {
		this.activity = caller;
		this.dialog = dialog;
	}

	@Override
	public void onFinish(Object obj) {
		this.dialog.dismiss();
		// The dialog must pass a String; any other object type throws ClassCastException here.
		String str = (String) obj;
		PostUserInfoRequestData userInfo = new PostUserInfoRequestData(null, null, null, null, null, str, null, null, null); 
		AddressSaveCallback addressSaveCallback = new AddressSaveCallback(this, userInfo, str);
		Config.asynPost(userInfo.getData(), addressSaveCallback);
	}
}
