package so.contacts.hub.http.bean;

import java.util.List;

/**
 * Reply holding the CirclePic list returned for the over-id request.
 */
public class GetPicListByOverResponse extends BaseResponseData {

	public List<CirclePic> pic_list;
}
