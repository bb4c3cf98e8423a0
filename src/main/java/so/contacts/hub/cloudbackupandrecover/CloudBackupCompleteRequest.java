/*
 * Sends a backup's path plus its contact and contact-photo counts to a host, and parses the server
 * reply as a plain BaseResponseData through the shared Gson instance.
 */
package so.contacts.hub.cloudbackupandrecover;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseRequestData;
import so.contacts.hub.http.bean.BaseResponseData;

public class CloudBackupCompleteRequest extends
		BaseRequestData<BaseResponseData> {
	String path;
	int contactCount;
	int contactPicCount;

	public CloudBackupCompleteRequest(String host, String path,
			int contactCount, int contactPicCount) {
		super(host);
		this.path = path;
		this.contactCount = contactCount;
		this.contactPicCount = contactPicCount;
	}

	@Override
	protected BaseResponseData fromJson(String str) {
		// The whole reply is parsed as the base response type, so no fields beyond that type are
		// read.
		return Config.mGson.fromJson(str, BaseResponseData.class);
	}

	@Override
	protected BaseResponseData getNewInstance() {
		return new BaseResponseData();
	}

	@Override
	public String toString() {
		return "[path:" + path + ",contactCount:" + contactCount
				+ ",contactPicCount:" + contactPicCount + "]";
	}

}
