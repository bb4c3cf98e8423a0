/*
 * Builds action 10003 carrying mobile, password and binding flag; the base constructor adds the
 * common signed fields, and getObject turns the reply into ActiveMobileApplyResponse through
 * fromJson, or getNewInstance on failure.
 */
package so.contacts.hub.http.bean;

/**
 * 发送下行短信判断用户激活的请求
 * 
 * 
 */
public class ActiveMobileApplyRequest extends BaseRequestData<ActiveMobileApplyResponse> {

	public String mobile;
	public String pass_word;
	public int is_binding;

	public ActiveMobileApplyRequest(String mobile, String pass_word, int is_binding) {
		super("10003");
		this.mobile = mobile;
		this.pass_word = pass_word;
		this.is_binding = is_binding;
	}

	@Override
	protected ActiveMobileApplyResponse getNewInstance() {
		return new ActiveMobileApplyResponse();
	}

	@Override
	protected ActiveMobileApplyResponse fromJson(String json) {
		return mGson.fromJson(json, ActiveMobileApplyResponse.class);
	}

}
