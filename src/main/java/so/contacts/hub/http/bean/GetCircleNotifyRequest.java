/*
 * Request that fetches circle notifications and takes no parameters. The reply is parsed into
 * GetCircleNotifyResponse, which holds a list of CircleNotify entries.
 */
package so.contacts.hub.http.bean;

/**
 * 获取圈子通知信息
 */
public class GetCircleNotifyRequest extends
		BaseRequestData<GetCircleNotifyResponse> {

	public GetCircleNotifyRequest() {
		super("30012");
	}

	@Override
	protected GetCircleNotifyResponse fromJson(String result) {
		return mGson.fromJson(result, GetCircleNotifyResponse.class);
	}
 
	@Override
	protected GetCircleNotifyResponse getNewInstance() {
		return new GetCircleNotifyResponse();
	}

}
