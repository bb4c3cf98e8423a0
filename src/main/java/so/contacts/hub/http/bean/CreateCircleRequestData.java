/*
 * Builds action 30001 to create a circle with the given name and an empty config; replies parse
 * into CreateCircleResponseData.
 */
package so.contacts.hub.http.bean;

/**
 * 创建圈子
 */
public class CreateCircleRequestData extends
		BaseRequestData<CreateCircleResponseData> {

	public String circle_name;
	public String circle_config;

	public CreateCircleRequestData(String circleName) {
		super("30001");

		this.circle_name = circleName;
		// Always sent as an empty string, never null.
		this.circle_config = "";
	}

	@Override
	protected CreateCircleResponseData getNewInstance() {
		return new CreateCircleResponseData();
	}

	@Override
	protected CreateCircleResponseData fromJson(String json) {
		return mGson.fromJson(json, CreateCircleResponseData.class);
	}

}
