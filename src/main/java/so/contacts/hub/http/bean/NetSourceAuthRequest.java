/*
 * Request built from an open id, an sns id and an access token. Its reply is parsed into
 * NetSourceAuthResponse, which holds a token and an is_new_user flag.
 */
package so.contacts.hub.http.bean;

public class NetSourceAuthRequest extends
		BaseRequestData<NetSourceAuthResponse> {

	/**
	 * The openId argument is stored in s_id; no value is checked.
	 */
	public NetSourceAuthRequest(String openId, int snsId, String accessToken) {
		super("10002");
		s_id = openId;
		sns_id = snsId;
		access_token = accessToken;
	}

	public String s_id;
	public int sns_id;
	public String access_token;

	@Override
	protected NetSourceAuthResponse fromJson(String result) {
		return	 mGson.fromJson(result, NetSourceAuthResponse.class);
	}

	@Override
	protected NetSourceAuthResponse getNewInstance() {
		
		return new NetSourceAuthResponse();
	}

}
