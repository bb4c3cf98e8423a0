/*
 * Request for one page of recommended apps, chosen by kind_id and page_no, that passes "80001" to
 * the base constructor. fromJson turns the reply JSON into QueryAppRecommendListResponse with
 * mGson, and getNewInstance supplies an empty one.
 */
package so.contacts.hub.http.bean;

public class QueryAppRecommendListRequest extends BaseRequestData<QueryAppRecommendListResponse>{
    public long kind_id;
    public int page_no;
    public QueryAppRecommendListRequest(long kind_id, int page_no) {
        super("80001");
        this.kind_id = kind_id;
        this.page_no = page_no;
    }

    @Override
    protected QueryAppRecommendListResponse fromJson(String json){
        return mGson.fromJson(json, QueryAppRecommendListResponse.class);
    }
    @Override
    protected QueryAppRecommendListResponse getNewInstance() {
        return new QueryAppRecommendListResponse();
    }
}
