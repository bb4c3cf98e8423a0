/*
 * Request for a card within a circle, keyed by an op_u_id string and a circle id. The reply is
 * parsed into QueryCardByCircleResponse.
 */
package so.contacts.hub.http.bean;

public class QueryCardByCircleRequest extends
		BaseRequestData<QueryCardByCircleResponse> {

	public String op_u_id;  //id
	public long circle_local_id;//圈子id
	
	/**
	 * The string id comes first and the long circle id second; neither is checked.
	 */
	public QueryCardByCircleRequest(String opUId,long circleLocalId){
		super("30013");
		op_u_id = opUId;
		circle_local_id = circleLocalId;
	}

	@Override
	protected QueryCardByCircleResponse fromJson(String result) {
		return mGson.fromJson(result, QueryCardByCircleResponse.class);
	}

	@Override
	protected QueryCardByCircleResponse getNewInstance() {
		return new QueryCardByCircleResponse();
	}

}
