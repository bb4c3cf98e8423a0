/*
 * Request with no parameters beyond its fixed code. The reply is parsed into
 * ForcedAppRecommendResponse, whose fai_list carries the recommended apps.
 */
package so.contacts.hub.http.bean;

public class ForcedAppRecommendRequest extends
		BaseRequestData<ForcedAppRecommendResponse> {

	public ForcedAppRecommendRequest() {
		super("60001");
	}

	@Override
	protected ForcedAppRecommendResponse fromJson(String result) {
		return mGson.fromJson(result, ForcedAppRecommendResponse.class);
	}

	@Override
	protected ForcedAppRecommendResponse getNewInstance() {
		return new ForcedAppRecommendResponse();
	}

}
