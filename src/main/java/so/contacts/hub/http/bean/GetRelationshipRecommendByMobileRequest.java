/*
 * Request for relationship recommendations based on a list of mobile summaries. The reply is
 * parsed into GetRelationshipRecommendByMobileResponse.
 */
package so.contacts.hub.http.bean;

import java.util.List;

public class GetRelationshipRecommendByMobileRequest extends
		BaseRequestData<GetRelationshipRecommendByMobileResponse> {

	List<String> mobile_summary_list;
	
	/**
	 * The list is stored as given, and no hashing or normalising happens here, unlike
	 * QueryContactRequestData's single-mobile constructor.
	 */
	public GetRelationshipRecommendByMobileRequest(List<String> mobileSummaryList) {
		super("20004");
		this.mobile_summary_list = mobileSummaryList;
	}

	@Override
	protected GetRelationshipRecommendByMobileResponse fromJson(String result) {
		return mGson.fromJson(result, GetRelationshipRecommendByMobileResponse.class);
	}

	@Override
	protected GetRelationshipRecommendByMobileResponse getNewInstance() {
		return new GetRelationshipRecommendByMobileResponse();
	}

}
