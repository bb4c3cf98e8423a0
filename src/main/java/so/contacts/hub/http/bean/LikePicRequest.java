/*
 * Sends only the picture id besides the base request's fields, and parses the reply into a
 * LikePicResponse with the base class's Gson instance.
 */
package so.contacts.hub.http.bean;

/**
 * Likes a picture shared in a circle; the answer's status tells the new like state.
 */
public class LikePicRequest extends BaseRequestData<LikePicResponse> {

	public long pic_id;

	public LikePicRequest(long pic_id) {
		super("40003");
		this.pic_id = pic_id;
	}

	@Override
	protected LikePicResponse getNewInstance() {
		return new LikePicResponse();
	}

	@Override
	protected LikePicResponse fromJson(String json) {
		return mGson.fromJson(json, LikePicResponse.class);
	}
}
