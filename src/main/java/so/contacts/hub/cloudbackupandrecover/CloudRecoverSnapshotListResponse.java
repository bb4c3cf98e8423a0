/*
 * Parsed snapshot-list reply: Gson fills snapshotList by field name, and toString prints it
 * through Utils.listToString for logging.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.util.ArrayList;

import so.contacts.hub.http.bean.BaseResponseData;

class CloudRecoverSnapshotListResponse extends BaseResponseData{
	ArrayList<SnapshotDescription> snapshotList; //快照列表
	
	@Override
	public String toString() {
		
		return "[" + "snapshotList:" + Utils.listToString(snapshotList) +"]";
	}
}
