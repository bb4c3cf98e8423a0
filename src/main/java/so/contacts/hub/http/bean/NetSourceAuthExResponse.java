package so.contacts.hub.http.bean;

/**
 * Reply with a token, an int status and a MergeTargetUser.
 */
public class NetSourceAuthExResponse extends BaseResponseData {
	public String token;
	
	public int status;
	public MergeTargetUser m_target_user;
	
	
}
