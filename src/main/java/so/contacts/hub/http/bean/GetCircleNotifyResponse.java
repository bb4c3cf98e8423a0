package so.contacts.hub.http.bean;

import java.util.List;

/**
 * Reply whose cnd_list holds CircleNotify entries, each with an id, type, long time, operator id,
 * mobile, circle id and action code.
 */
public class GetCircleNotifyResponse extends BaseResponseData {

	public List<CircleNotify> cnd_list;

	public static class CircleNotify {
		public long id;
		public int type;
		public long c_time_l;
		public String op_u_id;
		public String mobile;
		public long circle_local_id;// 圈子
		public String action_code;
	}
}
