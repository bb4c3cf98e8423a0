/*
 * Login request made from a mobile number and a password. The reply is parsed into
 * MobileLoginResponse, which carries the session token.
 */
package so.contacts.hub.http.bean;

public class MobileLoginRequest extends BaseRequestData<MobileLoginResponse> {

	/**
	 * The fields are declared below the constructor, but Java still assigns them here after super
	 * returns.
	 */
	public MobileLoginRequest(String calledMobile, String passWord) {
		super("10009");
		mobile = calledMobile;
		pass_word = passWord;
	}

	/**
	 * 主叫号码
	 */
	public String mobile;// 主叫号码
	/**
	 * 密码
	 */
	public String pass_word;// 密码

	@Override
	protected MobileLoginResponse fromJson(String result) {
		return mGson.fromJson(result, MobileLoginResponse.class);
	}

	@Override
	protected MobileLoginResponse getNewInstance() {
		return new MobileLoginResponse();
	}

}
