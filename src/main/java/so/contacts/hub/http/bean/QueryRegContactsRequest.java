/*
 * Request bean bound to code "20012". Its reply JSON is parsed with the inherited Gson into
 * QueryRegContactsResponse, and getNewInstance gives an empty one.
 */
package so.contacts.hub.http.bean;

public class QueryRegContactsRequest	extends BaseRequestData<QueryRegContactsResponse>{
	
	public QueryRegContactsRequest() {
		 super("20012");
	}

	@Override
	public QueryRegContactsResponse fromJson(String jsonBody) {
		return  mGson.fromJson(jsonBody, QueryRegContactsResponse.class);
	}

	@Override
	protected QueryRegContactsResponse getNewInstance() {
		 return new QueryRegContactsResponse();
	}

}
