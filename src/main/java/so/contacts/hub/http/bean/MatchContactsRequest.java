/*
 * Request that matches contacts for one sns_id. It takes a ContactMatchInfo list, and the reply is
 * parsed into MatchContactsResponse with its mmri_list.
 */
package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.ContactMatchInfo;

public class MatchContactsRequest extends
		BaseRequestData<MatchContactsResponse> {
	
	public List<ContactMatchInfo> contact_match_info_list;
	public int sns_id;

	/**
	 * The sns id comes first and the list second; the list is stored by reference, not copied.
	 */
	public MatchContactsRequest(int snsId,List<ContactMatchInfo> contact_match_info_list) {
		super("50001");
		this.sns_id = snsId;
		this.contact_match_info_list = contact_match_info_list;
	}

	@Override
	protected MatchContactsResponse fromJson(String result) {
		return mGson.fromJson(result, MatchContactsResponse.class);
	}

	@Override
	protected MatchContactsResponse getNewInstance() {
		return new MatchContactsResponse();
	}

}
