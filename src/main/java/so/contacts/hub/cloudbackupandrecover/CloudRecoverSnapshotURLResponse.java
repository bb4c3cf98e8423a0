/*
 * Parsed reply carrying the snapshot's data address as a java.net.URL, which
 * CloudRecoverConversion turns into a string.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.net.URL;

import so.contacts.hub.http.bean.BaseResponseData;

class CloudRecoverSnapshotURLResponse extends BaseResponseData{
	URL url; //网址
	@Override
	public String toString() {
		return "[" + "url:" + url +"]";
	}
	
}
