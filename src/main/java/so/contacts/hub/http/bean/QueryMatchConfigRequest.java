/*
 * Request for the match settings of one sns_id that passes "90001" to the base constructor. The
 * type the reply is parsed into depends on sns_id.
 */
package so.contacts.hub.http.bean;

public class QueryMatchConfigRequest extends BaseRequestData<BaseResponseData> {
    public int sns_id;
    public QueryMatchConfigRequest(int sns_id) {
        super("90001");
        this.sns_id = sns_id;
    }

    @Override
    protected BaseResponseData fromJson(String json){
        Class clazz = null;
        // An sns_id of 1 parses into SinaQueryMatchConfigResponse; any other value gives a plain
        // BaseResponseData, and Gson ignores the extra fields.
        switch (sns_id) {
        case 1:
            clazz = SinaQueryMatchConfigResponse.class;
            break;
        default:
            clazz = BaseResponseData.class;
        }
        return (BaseResponseData) mGson.fromJson(json, clazz);
    }
    @Override
    protected BaseResponseData getNewInstance() {
        return new BaseResponseData();
    }
}
