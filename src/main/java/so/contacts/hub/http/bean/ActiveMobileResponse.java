/*
 * Reply holding the session token and whether the user is new.
 */
package so.contacts.hub.http.bean;

/**
 * 手机号后台处理后的结果
 * 
 * 
 */
public class ActiveMobileResponse extends BaseResponseData {
	public String token;
	public int is_new_user;
}
