package so.contacts.hub.http.bean;

/**
 * Gson fills these by exact field name; a missing key leaves 0 or null.
 */
public class GetCircleNotifyResponse$CircleNotify {
	public long id;
	public int type;
	public long c_time_l;
	public String op_u_id;
	public String mobile;
	public long circle_local_id;// 圈子
	public String action_code;
}
