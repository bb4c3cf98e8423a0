package so.contacts.hub.http.bean;

/**
 * One like entry on a picture: u_id, c_time_s and op_u_id.
 */
public class GetPicInfoResponse$CirclePicLike {
	public long u_id;
	public String c_time_s;
	public String op_u_id;
}
