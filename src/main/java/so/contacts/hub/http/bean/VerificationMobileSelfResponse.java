/*
 * Reply bean carrying a token string and an is_new_user int.
 */
package so.contacts.hub.http.bean;

public class VerificationMobileSelfResponse extends BaseResponseData {
	public String token;
	public int is_new_user;
}
