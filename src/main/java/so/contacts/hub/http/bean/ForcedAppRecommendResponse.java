package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.ForcedAppInfo;

/**
 * Reply holding the ForcedAppInfo list from the recommendation request.
 */
public class ForcedAppRecommendResponse extends BaseResponseData {

	public List<ForcedAppInfo> fai_list;
}
