/*
 * Request bean bound to code "10007" that sends the given s_id and sns_id. The inherited Gson
 * parses its reply into UnBindingSnsExResponse.
 */
package so.contacts.hub.http.bean;

public class UnBindingSnsExRequest extends BaseRequestData<UnBindingSnsExResponse> {
	public String s_id;
	public int sns_id;
	
	public UnBindingSnsExRequest(String s_id, int sns_id) {
		super("10007");
		
		this.s_id = s_id;
		this.sns_id = sns_id;
	}

	@Override
	protected UnBindingSnsExResponse fromJson(String jsonBody) {
		return mGson.fromJson(jsonBody, UnBindingSnsExResponse.class);
	}

	@Override
	protected UnBindingSnsExResponse getNewInstance() {
		return new UnBindingSnsExResponse();
	}
}
