/*
 * Request with no parameters; the reply is parsed into NewVersionResponseData, which holds
 * version, download link, remark and size.
 */
package so.contacts.hub.http.bean;

public class NewVersionRequestData extends
		BaseRequestData<NewVersionResponseData> {

	public NewVersionRequestData() {
		super("00002");
	}
	@Override
	protected NewVersionResponseData fromJson(String result) {
		return mGson.fromJson(result, NewVersionResponseData.class);
	}

	@Override
	protected NewVersionResponseData getNewInstance() {
		return new NewVersionResponseData();
	}

}
