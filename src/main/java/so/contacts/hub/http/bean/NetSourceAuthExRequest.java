/*
 * Request built from an open id, an sns id and an access token. Its reply is parsed into
 * NetSourceAuthExResponse, which adds status and m_target_user to the token.
 */
package so.contacts.hub.http.bean;

public class NetSourceAuthExRequest extends
		BaseRequestData<NetSourceAuthExResponse> {

	/**
	 * The openId argument is stored in s_id. The fields match NetSourceAuthRequest, and only the
	 * code and reply type differ.
	 */
	public NetSourceAuthExRequest(String openId, int snsId, String accessToken) {
		super("10014");
		s_id = openId;
		sns_id = snsId;
		access_token = accessToken;
	}

	public String s_id;
	public int sns_id;
	public String access_token;

	@Override
	protected NetSourceAuthExResponse fromJson(String result) {
		return mGson.fromJson(result, NetSourceAuthExResponse.class);
	}

	@Override
	protected NetSourceAuthExResponse getNewInstance() {

		return new NetSourceAuthExResponse();
	}

}
