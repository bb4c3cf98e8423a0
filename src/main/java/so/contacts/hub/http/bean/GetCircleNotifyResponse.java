package so.contacts.hub.http.bean;

import java.util.List;

public class GetCircleNotifyResponse extends BaseResponseData {

	/**
	 * Null when the reply omits cnd_list. Each entry binds by its field names.
	 */
	public List<GetCircleNotifyResponse$CircleNotify> cnd_list;
}
