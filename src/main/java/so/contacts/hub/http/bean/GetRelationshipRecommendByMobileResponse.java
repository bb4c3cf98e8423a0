package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.Recommend;

/**
 * Reply whose commend_list holds the Recommend entries.
 */
public class GetRelationshipRecommendByMobileResponse extends BaseResponseData {

	public List<Recommend> commend_list;
}
