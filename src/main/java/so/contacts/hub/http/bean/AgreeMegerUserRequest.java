/*
 * Builds action 10015 carrying target_u_id; replies parse into AgreeMegerUserResponse, whose body
 * adds nothing to the common response fields.
 */
package so.contacts.hub.http.bean;

/**
 * 同意主手机合并
 * 
 * 
 */
public class AgreeMegerUserRequest extends BaseRequestData<AgreeMegerUserResponse> {

	public long target_u_id;

	public AgreeMegerUserRequest(long target_u_id) {
		super("10015");
		this.target_u_id = target_u_id;
	}

	@Override
	protected AgreeMegerUserResponse getNewInstance() {
		return new AgreeMegerUserResponse();
	}

	@Override
	protected AgreeMegerUserResponse fromJson(String json) {
		return mGson.fromJson(json, AgreeMegerUserResponse.class);
	}

}
