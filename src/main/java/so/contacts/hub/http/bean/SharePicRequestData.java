/*
 * Request bean bound to code "40001" that sends a circle local id, a remark and a PicInfo. The
 * inherited Gson parses its reply into SharePicResponseData.
 */
package so.contacts.hub.http.bean;

import so.contacts.hub.businessbean.PicInfo;

public class SharePicRequestData extends BaseRequestData<SharePicResponseData> {
	
	
	public long circle_local_id;
	public String remark;
	public PicInfo pic;
	
	/**
	 * Stores the three arguments as given, with no null checks.
	 */
	public SharePicRequestData(long circleLocalId, String remark, PicInfo picInfo) {
		super("40001");
		
		this.circle_local_id = circleLocalId;
		this.remark = remark;
		this.pic = picInfo;
	}
	
	@Override
	protected SharePicResponseData fromJson(String jsonBody) {
		return mGson.fromJson(jsonBody, SharePicResponseData.class);
	}
	
	@Override
	protected SharePicResponseData getNewInstance() {
		return new SharePicResponseData();
	}

}
