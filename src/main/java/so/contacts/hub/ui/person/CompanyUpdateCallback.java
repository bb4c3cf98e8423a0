/*
 * Applies a successful company update: it stores the value on the cached user, shows it in
 * tv_company, sets RESULT_OK so the activity's caller sees a change, and toasts. A failed reply's
 * error_remark is toasted through onFail.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class CompanyUpdateCallback implements Config.CallBack {
	final CompanyInputListener companyListener;
	private final PostUserInfoRequestData request;
	private final String company;

	CompanyUpdateCallback(CompanyInputListener companyListener, PostUserInfoRequestData request, String company) {
		this.companyListener = companyListener;
		this.request = request;
		// This is the value captured at click time; the input field is not read again.
		this.company = company;
	}

	@Override
	public void onSuccess(String result) {
		BaseResponseData data = request.getObject(result);
		if (data.isSuccess()) {
			Config.getUser().setCompany(company);

			((TextView) companyListener.activity.findViewById(R.id.tv_company))
					.setText(company);

			companyListener.activity.setResult(Activity.RESULT_OK);
			Toast.makeText(
					companyListener.activity,
					companyListener.activity
							.getString(R.string.text_edit_personal_information_company_success),
					Toast.LENGTH_LONG).show();
		} else {
			onFail(data.error_remark);
		}
	}

	@Override
	public void onFinish(Object result) {

	}

	@Override
	public void onFail(String error) {
		Toast.makeText(companyListener.activity, error, Toast.LENGTH_LONG).show();
	}
}
