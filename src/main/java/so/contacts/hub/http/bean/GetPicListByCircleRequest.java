/*
 * Request for one page of a circle's pictures. It is built from a page number and a circle id, and
 * the reply is parsed into GetPicListByCircleResponse.
 */
package so.contacts.hub.http.bean;

public class GetPicListByCircleRequest extends BaseRequestData<GetPicListByCircleResponse>{

	long circle_local_id;
	int page_no;

	/**
	 * The arguments come as page number, then circle id, which is the reverse of the field order
	 * above.
	 */
	public GetPicListByCircleRequest(int pageNo,long circleId) {
		super("40002");
		this.circle_local_id = circleId;
		this.page_no = pageNo;
	}

	@Override
	protected GetPicListByCircleResponse fromJson(String result) {
		return mGson.fromJson(result, GetPicListByCircleResponse.class);
	}

	@Override
	protected GetPicListByCircleResponse getNewInstance() {
		return new GetPicListByCircleResponse();
	}

}
