/*
 * Request body for leaving a circle: the circle's room_local_id plus the fixed code given to
 * super, with the reply parsed into QuitCircleResponseData.
 */
package so.contacts.hub.http.bean;

/**
 * Leaves a circle.
 */
public class QuitCircleRequestData extends BaseRequestData<QuitCircleResponseData> {

	public long room_local_id;// 聊天室编号

	public QuitCircleRequestData(long room_local_id) {
		super("30010");
		this.room_local_id = room_local_id;
	}

	@Override
	protected QuitCircleResponseData getNewInstance() {
		return new QuitCircleResponseData();
	}

	@Override
	protected QuitCircleResponseData fromJson(String json) {
		return mGson.fromJson(json, QuitCircleResponseData.class);
	}
}
