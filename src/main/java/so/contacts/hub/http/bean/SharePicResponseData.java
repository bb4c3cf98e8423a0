/*
 * Reply to a picture share, carrying the server time and the new picture id.
 */
package so.contacts.hub.http.bean;

public class SharePicResponseData  extends BaseResponseData {
	public long pic_c_time;//服务端时间
	public long pic_id;   //新图片Id
}
