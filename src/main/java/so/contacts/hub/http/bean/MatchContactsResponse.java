package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.MobileMatchResultInfo;

/**
 * Reply holding one MobileMatchResultInfo list for the match request.
 */
public class MatchContactsResponse extends BaseResponseData {

	public List<MobileMatchResultInfo> mmri_list;
}
