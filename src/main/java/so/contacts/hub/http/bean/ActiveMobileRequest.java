/*
 * A request bean for the base class: the constructor passes the action code and sets the public
 * fields. getNewInstance gives the base class an empty response, and fromJson one parsed with its
 * Gson instance.
 */
package so.contacts.hub.http.bean;

/**
 * Activates the account with the mobile number and the code the server sent to it by SMS.
 */
public class ActiveMobileRequest extends BaseRequestData<ActiveMobileResponse> {

	public String mobile;
	public String verification_code;

	public ActiveMobileRequest(String mobile, String verification_code) {
		super("10004");
		this.mobile = mobile;
		this.verification_code = verification_code;
	}

	@Override
	protected ActiveMobileResponse getNewInstance() {
		return new ActiveMobileResponse();
	}

	@Override
	protected ActiveMobileResponse fromJson(String json) {
		return mGson.fromJson(json, ActiveMobileResponse.class);
	}
}
