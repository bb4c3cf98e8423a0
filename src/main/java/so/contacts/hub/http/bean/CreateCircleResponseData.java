/*
 * Reply describing a newly created circle.
 */
package so.contacts.hub.http.bean;

public class CreateCircleResponseData extends BaseResponseData {
	public String room_id;
	public String circle_name;
	public long room_local_id;
	public String c_time;
}
