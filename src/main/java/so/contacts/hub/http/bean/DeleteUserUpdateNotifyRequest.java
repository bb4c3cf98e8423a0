/*
 * Request that deletes user update notifications by id. The constructor stores the caller's list,
 * and fromJson parses the reply into DeleteUserUpdateNotifyResponse.
 */
package so.contacts.hub.http.bean;

import java.util.List;

public class DeleteUserUpdateNotifyRequest extends
		BaseRequestData<DeleteUserUpdateNotifyResponse> {

	/**
	 * This holds the caller's own list reference, not a copy, so later changes to that list show
	 * up here.
	 */
	public List<Long> user_update_notify_ids;

	public DeleteUserUpdateNotifyRequest(List<Long> userUpdateNotifyIds) {
		super("20010");
		this.user_update_notify_ids = userUpdateNotifyIds;
	}

	@Override
	protected DeleteUserUpdateNotifyResponse fromJson(String result) {
		return mGson.fromJson(result, DeleteUserUpdateNotifyResponse.class);
	}

	@Override
	protected DeleteUserUpdateNotifyResponse getNewInstance() {
		return new DeleteUserUpdateNotifyResponse();
	}

}
