/*
 * Builds action 30011 to remove members from a circle, naming the circle by room_local_id and the
 * members by mobile summaries; replies parse into DeleteCircleMemberResponseData.
 */
package so.contacts.hub.http.bean;

import java.util.List;

/**
 * 删除圈子成员
 */
public class DeleteCircleMemberRequestData extends
		BaseRequestData<DeleteCircleMemberResponseData> {

	public long room_local_id;
	public List<String> mobile_summarys;

	public DeleteCircleMemberRequestData(long roomLocalId, List<String> list) {
		super("30011");
		this.room_local_id = roomLocalId;
		this.mobile_summarys = list;
	}

	@Override
	protected DeleteCircleMemberResponseData getNewInstance() {
		return new DeleteCircleMemberResponseData();
	}

	@Override
	protected DeleteCircleMemberResponseData fromJson(String json) {
		return mGson.fromJson(json, DeleteCircleMemberResponseData.class);
	}

}
