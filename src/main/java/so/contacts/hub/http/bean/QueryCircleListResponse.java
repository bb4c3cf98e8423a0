package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo;

/**
 * Reply holding the list of CircleInfo entries.
 */
public class QueryCircleListResponse extends BaseResponseData {
 
	public List<CircleInfo> circle_list;
	
}
