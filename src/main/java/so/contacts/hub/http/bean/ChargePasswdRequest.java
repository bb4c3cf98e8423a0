/*
 * Builds action 10008 carrying the new password; replies parse into ChargePasswdResponse through
 * fromJson or getNewInstance.
 */
package so.contacts.hub.http.bean;

/**
 * 修改密码请求
 * 
 * 
 */
public class ChargePasswdRequest extends BaseRequestData<ChargePasswdResponse> {

	public String new_pass_word;

	public ChargePasswdRequest(String new_pass_word) {
		super("10008");
		this.new_pass_word = new_pass_word;

	}

	@Override
	protected ChargePasswdResponse getNewInstance() {
		return new ChargePasswdResponse();
	}

	@Override
	protected ChargePasswdResponse fromJson(String json) {
		return mGson.fromJson(json, ChargePasswdResponse.class);
	}

}
