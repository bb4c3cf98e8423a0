/*
 * Request body that sends a mobile number and its verification code under the fixed code given to
 * super; the reply is parsed into VerificationMobileSelfResponse.
 */
package so.contacts.hub.http.bean;

/**
 * Confirms the user's own mobile number with the code sent to it.
 */
public class VerificationMobileSelfRequest extends BaseRequestData<VerificationMobileSelfResponse> {

	public String mobile;
	public String verification_code;

	public VerificationMobileSelfRequest(String mobile, String verification_code) {
		super("10001");
		this.mobile = mobile;
		this.verification_code = verification_code;
	}

	@Override
	protected VerificationMobileSelfResponse getNewInstance() {
		// getNewInstance hands back an empty reply object, while fromJson fills one from the reply
		// text with the base class's mGson.
		return new VerificationMobileSelfResponse();
	}

	@Override
	protected VerificationMobileSelfResponse fromJson(String json) {
		return mGson.fromJson(json, VerificationMobileSelfResponse.class);
	}
}
