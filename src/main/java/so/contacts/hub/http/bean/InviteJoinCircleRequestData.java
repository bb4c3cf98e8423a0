/*
 * Request that invites users into a circle. It carries the room id, a reason, the phone numbers
 * and the circle name, and the reply is parsed into InviteJoinCircleResponseData with its
 * CircleInfo.
 */
package so.contacts.hub.http.bean;

import java.util.List;

/**
 * 邀请用户加入圈子
 */
public class InviteJoinCircleRequestData extends
		BaseRequestData<InviteJoinCircleResponseData> {

	public long room_local_id;// 聊天室编号
	public String invite_reason;// 邀请理由
	public List<String> mobile_list;// 通讯录原始手机号码列表
	public String circle_name;

	/**
	 * No value is checked; a null or empty mobile list is stored as it is, and the list reference
	 * is kept rather than copied.
	 */
	public InviteJoinCircleRequestData(long room_local_id,
			String invite_reason, List<String> mobileList,String circleName) {
		super("30003");
		this.room_local_id = room_local_id;
		this.invite_reason = invite_reason;
		this.mobile_list = mobileList;
		this.circle_name = circleName;
	}

	@Override
	protected InviteJoinCircleResponseData fromJson(String result) {
		return mGson.fromJson(result, InviteJoinCircleResponseData.class);
	}

	@Override
	protected InviteJoinCircleResponseData getNewInstance() {
		return new InviteJoinCircleResponseData();
	}

}
