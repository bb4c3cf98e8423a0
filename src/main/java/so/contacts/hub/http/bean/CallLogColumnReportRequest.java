/*
 * Request that sends a list of string maps as column_list and passes "70002" to the base
 * constructor. fromJson parses the reply into CallLogColumnReportResponse with the inherited
 * mGson, and getNewInstance supplies an empty response.
 */
package so.contacts.hub.http.bean;

import java.util.List;
import java.util.Map;

public class CallLogColumnReportRequest extends BaseRequestData<CallLogColumnReportResponse>{
    public List<Map<String, String>> column_list;
    
    public CallLogColumnReportRequest(List<Map<String, String>> column_list) {
		super("70002");
		this.column_list = column_list;
	}

	@Override
    protected CallLogColumnReportResponse fromJson(String json){
        return mGson.fromJson(json, CallLogColumnReportResponse.class);
    }
    @Override
    protected CallLogColumnReportResponse getNewInstance() {
        return new CallLogColumnReportResponse();
    }
}
