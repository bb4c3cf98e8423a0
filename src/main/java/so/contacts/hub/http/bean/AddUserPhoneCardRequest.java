/*
 * Builds action 10012 with a new UserPhoneCardDomain holding only the phone; replies parse into
 * AddUserPhoneCardResponse through fromJson or getNewInstance.
 */
package so.contacts.hub.http.bean;

/**
 * 增加我的名片请求
 * 
 * 
 */
public class AddUserPhoneCardRequest extends BaseRequestData<AddUserPhoneCardResponse> {

	public UserPhoneCardDomain upcd;

	public AddUserPhoneCardRequest(String phone) {

		super("10012");
		upcd = new UserPhoneCardDomain();
		upcd.phone = phone;
	}

	@Override
	protected AddUserPhoneCardResponse getNewInstance() {
		return new AddUserPhoneCardResponse();
	}

	@Override
	protected AddUserPhoneCardResponse fromJson(String json) {
		return mGson.fromJson(json, AddUserPhoneCardResponse.class);
	}

}
