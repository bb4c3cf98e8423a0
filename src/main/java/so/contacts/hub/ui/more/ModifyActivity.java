/*
 * Changes the password of the phone account. onCreate wires the back and submit buttons and a
 * show-password checkbox, whose listener is given this activity. On submit, an empty new password
 * only shows a toast. Otherwise a ChargePasswdRequest is built and posted through the
 * Config.asynPost overload that takes this activity and a progress text, with ChargePasswdCallback
 * handling the reply.
 */
package so.contacts.hub.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.ChargePasswdRequest;
import so.contacts.hub.ui.BaseActivity;

/**
 * 修改手机帐号的密码: the new password is sent to the server; ChargePasswdCallback closes the
 * screen once it is changed.
 */
public class ModifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read only on submit and never trimmed, so spaces count as part of the password.
	 */
	EditText newPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_activity);
		((TextView) findViewById(R.id.title)).setText(R.string.modify_password_title);
		findViewById(R.id.modify_back).setOnClickListener(this);
		newPasswordEdit = (EditText) findViewById(R.id.modify_new_password);
		((CheckBox) findViewById(R.id.modify_show_password))
				.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		findViewById(R.id.modify_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_back:
			finish();
			break;
		case R.id.modify_submit:
			String password = newPasswordEdit.getText().toString();
			// Emptiness is the only check made here before the request is sent.
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, R.string.modify_password_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			ChargePasswdRequest request = new ChargePasswdRequest(password);
			// This overload receives the activity and the progress text itself, so this class
			// manages no dialog of its own.
			Config.asynPost(this, getString(R.string.modify_password_progress), request.getData(),
					new ChargePasswdCallback(this, request));
			break;
		default:
			break;
		}
	}
}
