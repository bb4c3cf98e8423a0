/*
 * Request with no parameters for the circle list; the reply is parsed into
 * QueryCircleListResponse.
 */
package so.contacts.hub.http.bean;

public class QueryCircleListRequest extends
		BaseRequestData<QueryCircleListResponse> {

	public QueryCircleListRequest() {
		super("30006");
	}

	@Override
	protected QueryCircleListResponse fromJson(String result) {
		return mGson.fromJson(result, QueryCircleListResponse.class);
	}

	@Override
	protected QueryCircleListResponse getNewInstance() {
		return new QueryCircleListResponse();
	}

}
