/*
 * Builds the request that deletes a circle by its room id; the reply is parsed with the inherited
 * mGson into DeleteCircleResponseData, which adds no fields.
 */
package so.contacts.hub.http.bean;

/**
 * 删除圈子
 */
public class DeleteCircleRequestData extends
		BaseRequestData<DeleteCircleResponseData> {

	public long room_local_id;// 聊天室编号
	
	public DeleteCircleRequestData(long id) {
		super("30009");
		this.room_local_id = id;
	}

	@Override
	protected DeleteCircleResponseData fromJson(String result) {
		return mGson.fromJson(result, DeleteCircleResponseData.class);
	}

	@Override
	protected DeleteCircleResponseData getNewInstance() {
		return new DeleteCircleResponseData();
	}

}
