package so.contacts.hub.http.bean;

import so.contacts.hub.businessbean.CircleInfo;

/**
 * Reply holding the queried circle's CircleInfo.
 */
public class QueryCircleInfoResponseData extends BaseResponseData {
	/**
	 * 圈子相关信息
	 */
	public CircleInfo circleinfo;

}
