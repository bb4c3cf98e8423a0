package so.contacts.hub.http.bean;

/**
 * Reply with a session token and an int is_new_user value.
 */
public class NetSourceAuthResponse extends BaseResponseData {
	public String token;

	
	public int is_new_user;
}
