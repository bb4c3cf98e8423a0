/*
 * Request bean bound to code "20009" that sends is_new as given. The inherited Gson parses its
 * reply into UserUpdateNotifyResponse.
 */
package so.contacts.hub.http.bean;

public class UserUpdateNotifyRequest extends BaseRequestData<UserUpdateNotifyResponse> {
	public int is_new;

	public UserUpdateNotifyRequest(int isNew) {
		super("20009");
		this.is_new = isNew;
	}

	@Override
	protected UserUpdateNotifyResponse fromJson(String jsonBody) {
		return mGson.fromJson(jsonBody, UserUpdateNotifyResponse.class);
	}

	@Override
	protected UserUpdateNotifyResponse getNewInstance() {
		return new UserUpdateNotifyResponse();
	}
}
