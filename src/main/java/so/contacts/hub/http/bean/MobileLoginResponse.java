package so.contacts.hub.http.bean;

/**
 * Reply to the mobile login, carrying the session token string.
 */
public class MobileLoginResponse extends BaseResponseData {
	public String token;// 会话编号，各流程使用的身份标识
}
