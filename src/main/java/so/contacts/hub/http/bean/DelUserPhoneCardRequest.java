/*
 * Builds action 10013 naming the card id to delete; replies parse into DelUserPhoneCardResponse.
 */
package so.contacts.hub.http.bean;

/**
 * 删除名片请求
 * 
 * 
 */
public class DelUserPhoneCardRequest extends
		BaseRequestData<DelUserPhoneCardResponse> {

	public long upc_id;

	public DelUserPhoneCardRequest(long upc_id) {

		super("10013");
		this.upc_id = upc_id;
	}

	@Override
	protected DelUserPhoneCardResponse getNewInstance() {
		return new DelUserPhoneCardResponse();
	}

	@Override
	protected DelUserPhoneCardResponse fromJson(String json) {
		return mGson.fromJson(json, DelUserPhoneCardResponse.class);
	}

}
