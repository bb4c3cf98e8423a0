/*
 * Request for a circle's pictures, keyed by over_pic_id and the circle id. Its reply is parsed
 * into GetPicListByOverResponse.
 */
package so.contacts.hub.http.bean;

public class GetPicListByOverIdRequest extends BaseRequestData<GetPicListByOverResponse> {

	long over_pic_id;
	long circle_local_id;
	
	/**
	 * Both parameters are long, so swapped arguments still compile; the picture id comes first and
	 * the circle id second.
	 */
	public GetPicListByOverIdRequest(long overPicId,long circleId) {
		super("40008");
		this.circle_local_id = circleId;
		this.over_pic_id = overPicId;
	}

	@Override
	protected GetPicListByOverResponse fromJson(String result) {
		return mGson.fromJson(result, GetPicListByOverResponse.class);
	}

	@Override
	protected GetPicListByOverResponse getNewInstance() {
		return new GetPicListByOverResponse();
	}

}
