package so.contacts.hub.http.bean;

import com.obvezo.core.bean.RelationInfo;

import java.util.List;

import so.contacts.hub.businessbean.ContactInfo;

/**
 * Reply with an int can_save, a ContactInfo, a RelationInfo list, a name and a list of mobiles.
 */
public class QueryCardByCircleResponse extends BaseResponseData {

	
	public int can_save;
	public ContactInfo ei;
	public List<RelationInfo> relation_list;
	public String name;
	public List<String> mobiles;
	
}
