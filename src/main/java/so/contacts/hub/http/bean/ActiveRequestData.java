package so.contacts.hub.http.bean;

/**
 * The heartbeat: tells the server the app is alive and whether it is in front (active_status of
 * the base request). The answer carries the next heartbeat interval and notify codes.
 */
public class ActiveRequestData extends BaseRequestData<ActiveResponseData> {

	/**
	 * Has no fields of its own, so everything sent comes from the base request.
	 */
	public ActiveRequestData() {
		super("00001");
	}

	@Override
	protected ActiveResponseData getNewInstance() {
		return new ActiveResponseData();
	}

	@Override
	protected ActiveResponseData fromJson(String json) {
		// Parses the reply JSON into an ActiveResponseData with the base class's Gson instance.
		return mGson.fromJson(json, ActiveResponseData.class);
	}
}
