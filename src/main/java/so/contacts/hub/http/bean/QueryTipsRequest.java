/*
 * Request with no fields of its own that passes "90001" to the base constructor and parses replies
 * into QueryTipsResponse.
 */
package so.contacts.hub.http.bean;

public class QueryTipsRequest extends BaseRequestData<QueryTipsResponse> {

	public QueryTipsRequest() {
		super("90001");
	}

	@Override
	protected QueryTipsResponse fromJson(String json) {
		return mGson.fromJson(json, QueryTipsResponse.class);
	}

	@Override
	protected QueryTipsResponse getNewInstance() {
		return new QueryTipsResponse();
	}

}
