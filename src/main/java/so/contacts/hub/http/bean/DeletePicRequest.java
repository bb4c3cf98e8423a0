/*
 * Request that deletes one picture by its id; the reply is parsed into DeletePicResponse, which
 * adds no fields.
 */
package so.contacts.hub.http.bean;

public class DeletePicRequest extends BaseRequestData<DeletePicResponse>{

	long pic_id;
	
	public DeletePicRequest(long picId) {
		super("40005");
		this.pic_id = picId;
	}

	@Override
	protected DeletePicResponse fromJson(String result) {
		return mGson.fromJson(result, DeletePicResponse.class);
	}

	@Override
	protected DeletePicResponse getNewInstance() {
		return new DeletePicResponse();
	}
	
}
