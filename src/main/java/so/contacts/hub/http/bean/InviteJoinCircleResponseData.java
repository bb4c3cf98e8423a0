package so.contacts.hub.http.bean;

import so.contacts.hub.businessbean.CircleInfo;

/**
 * Reply to the invite request, carrying the circle's CircleInfo.
 */
public class InviteJoinCircleResponseData extends BaseResponseData {

	/**
	 * 圈子相关信息
	 */
	public  CircleInfo circle_info;

}
