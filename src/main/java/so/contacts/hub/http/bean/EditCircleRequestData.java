/*
 * Request that edits a circle. The constructor stores the room id, name, CircleConfig and picture
 * path, and the reply is parsed into EditCircleResponseData.
 */
package so.contacts.hub.http.bean;

import so.contacts.hub.businessbean.CircleConfig;

/**
 * 编辑圈子
 */
public class EditCircleRequestData extends
		BaseRequestData<EditCircleResponseData> {

	private long room_local_id;// 圈子唯一id
	private String circle_name;// 圈子名称
	private CircleConfig circle_config;// 圈子配置信息
	private String circle_pic;// 圈子图片路径
	/**
	 * No argument is checked, so a null name, config or picture path is stored as it is. The room
	 * id is stored in room_local_id.
	 */
	public EditCircleRequestData(long roomId, String circleName,
			CircleConfig circleConfig, String circlePic) {
		super("30008");
		this.room_local_id = roomId;
		this.circle_name = circleName;
		this.circle_config = circleConfig;
		this.circle_pic = circlePic;
	}

	@Override
	protected EditCircleResponseData fromJson(String result) {
		return mGson.fromJson(result, EditCircleResponseData.class);
	}

	@Override
	protected EditCircleResponseData getNewInstance() {
		return new EditCircleResponseData();
	}
}
