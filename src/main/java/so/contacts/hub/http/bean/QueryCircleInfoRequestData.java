/*
 * Request for one circle's information by room id; the reply is parsed into
 * QueryCircleInfoResponseData, which carries a CircleInfo.
 */
package so.contacts.hub.http.bean;

/**
 * 查询圈子信息相关接口
 */
public class QueryCircleInfoRequestData extends
		BaseRequestData<QueryCircleInfoResponseData> {

	public long room_local_id;// 圈子

	public QueryCircleInfoRequestData(long id) {
		super("30007");
		this.room_local_id = id;
	}

	@Override
	protected QueryCircleInfoResponseData fromJson(String result) {
		return mGson.fromJson(result, QueryCircleInfoResponseData.class);
	}

	@Override
	protected QueryCircleInfoResponseData getNewInstance() {
		return new QueryCircleInfoResponseData();
	}

}
