/*
 * Request bean bound to code "20002" whose reply is parsed into SnsContactResponseData.
 */
package so.contacts.hub.http.bean;

public class SnsContactRequestData extends BaseRequestData<SnsContactResponseData> {
	/**
	 * Defaults to -1, and the constructor leaves it unchanged.
	 */
	public int page_no = -1;
	public SnsContactRequestData() {
		super("20002");
	}
	@Override
	protected SnsContactResponseData fromJson(String jsonBody) {
		return mGson.fromJson(jsonBody, SnsContactResponseData.class);
	}

	@Override
	protected SnsContactResponseData getNewInstance() {
		 return new SnsContactResponseData(); 
	}
}
