package so.contacts.hub.http.bean;

/**
 * Reply to the picture info request; it holds one GetPicInfoResponse$CirclePicEx in cpd.
 */
public class GetPicInfoResponse extends BaseResponseData {

	public GetPicInfoResponse$CirclePicEx cpd;
}
