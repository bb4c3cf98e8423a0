/*
 * Request bean bound to code "10005". Its fromJson uses the inherited Gson to turn the reply JSON
 * into QueryMeInfoResponseData, and getNewInstance supplies an empty reply object.
 */
package so.contacts.hub.http.bean;

/**
 * 查询本人信息
 *
 */
public class QueryMeInfoRequestData extends BaseRequestData<QueryMeInfoResponseData> {

    public QueryMeInfoRequestData() {
        super("10005");
    }

    @Override
    protected QueryMeInfoResponseData fromJson(String jsonBody) {
        return mGson.fromJson(jsonBody, QueryMeInfoResponseData.class);
    }

    @Override
    protected QueryMeInfoResponseData getNewInstance() {
        return new QueryMeInfoResponseData();
    }

}
