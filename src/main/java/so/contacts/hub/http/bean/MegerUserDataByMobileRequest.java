/*
 * Request carrying a mobile number, a verification code and a BindingSnsInfo; the reply is parsed
 * into MegerUserDataByMobileResponse, which adds no fields.
 */
package so.contacts.hub.http.bean;

public class MegerUserDataByMobileRequest extends BaseRequestData<MegerUserDataByMobileResponse>{

	public String mobile;
	public String v_code;
	public BindingSnsInfo binding_info;
	/**
	 * The verificationCode argument is stored in v_code, and all three values are kept without
	 * checks.
	 */
	public MegerUserDataByMobileRequest(String mobile,
			String verificationCode,  BindingSnsInfo bindingInfo) {
		super("10016");
		this.mobile=mobile;
		this.v_code = verificationCode;
		this.binding_info = bindingInfo;
	}

	@Override
	protected MegerUserDataByMobileResponse fromJson(String result) {
		return mGson.fromJson(result, MegerUserDataByMobileResponse.class);
	}

	@Override
	protected MegerUserDataByMobileResponse getNewInstance() {
		return new MegerUserDataByMobileResponse();
	}

}
