/*
 * Request for one snapshot's data address, whose reply is parsed into
 * CloudRecoverSnapshotURLResponse with Config.mGson.
 */
package so.contacts.hub.cloudbackupandrecover;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseRequestData;

public class CloudRecoverSnapshotRequest extends BaseRequestData<CloudRecoverSnapshotURLResponse>{
	/**
	 * Copied from the chosen SnapshotDescription in
	 * CloudRecoverConversion.sendRecoverSnapshotRequest before the request is posted.
	 */
	long key; //快照标识
	/**
	 * Constructor
	 * @param cmd 请求码
	 */
	public CloudRecoverSnapshotRequest(String cmd) {
		super(cmd);
	}
	@Override
	protected CloudRecoverSnapshotURLResponse getNewInstance() {
		return new CloudRecoverSnapshotURLResponse();
	}

	@Override
	protected CloudRecoverSnapshotURLResponse fromJson(String json) {
		return Config.mGson.fromJson(json, CloudRecoverSnapshotURLResponse.class);
	}
	
	@Override
	public String toString() {
		return "[" + "key:" + key +"]";
	}
}
