/*
 * Request for one picture's details. Its reply is parsed into GetPicInfoResponse, which wraps a
 * GetPicInfoResponse$CirclePicEx.
 */
package so.contacts.hub.http.bean;

public class GetPicInfoRequest extends BaseRequestData<GetPicInfoResponse> {

	long pic_id;
	
	/**
	 * The circlePicId argument is stored in the pic_id field.
	 */
	public GetPicInfoRequest(long circlePicId) {
		super("40004");
		this.pic_id = circlePicId;
	}

	@Override
	protected GetPicInfoResponse fromJson(String result) {
		return mGson.fromJson(result, GetPicInfoResponse.class);
	}

	@Override
	protected GetPicInfoResponse getNewInstance() {
		return new GetPicInfoResponse();
	}

}
