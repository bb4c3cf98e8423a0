/*
 * Request for the snapshot list: getNewInstance supplies an empty response, and fromJson parses a
 * reply with the shared Gson in Config. CloudRecoverConversion posts getData() and reads replies
 * through getObject.
 */
package so.contacts.hub.cloudbackupandrecover;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseRequestData;

public class CloudRecoverSnapshotListRequest extends BaseRequestData<CloudRecoverSnapshotListResponse>{

	/**
	 * Constructor
	 * @param cmd 请求码
	 */
	public CloudRecoverSnapshotListRequest(String cmd){
		super(cmd);
	}

	@Override
	protected CloudRecoverSnapshotListResponse getNewInstance() {
		return new CloudRecoverSnapshotListResponse();
	}

	@Override
	protected CloudRecoverSnapshotListResponse fromJson(String json) {
		return Config.mGson.fromJson(json, CloudRecoverSnapshotListResponse.class);
	}
	
}
