package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.http.PicGroup;

/**
 * Reply whose date_piclist holds the PicGroup entries for the requested page.
 */
public class GetPicListByCircleResponse extends BaseResponseData{

	public List<PicGroup> date_piclist;
}
