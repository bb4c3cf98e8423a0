/*
 * Builds action 20003 sending a list of contact-to-SNS links unchanged; replies parse into
 * BatchContactToSnsUserResponse, which adds no fields of its own.
 */
package so.contacts.hub.http.bean;

import java.util.List;

/**
 * 批量关系请求
 */
public class BatchContactToSnsUserRequest extends
		BaseRequestData<BatchContactToSnsUserResponse> {

	public List<ContactToSnsUser> batch_contact_to_snsusers;

	public BatchContactToSnsUserRequest(List<ContactToSnsUser> batch_list) {
		super("20003");
		this.batch_contact_to_snsusers = batch_list;
	}

	@Override
	protected BatchContactToSnsUserResponse getNewInstance() {
		return new BatchContactToSnsUserResponse();
	}

	@Override
	protected BatchContactToSnsUserResponse fromJson(String json) {
		return mGson.fromJson(json, BatchContactToSnsUserResponse.class);
	}
}
