package so.contacts.hub.http.bean;

/**
 * Reply that carries a single int status on top of BaseResponseData.
 */
public class LikePicResponse extends BaseResponseData{

	public int status;
}
