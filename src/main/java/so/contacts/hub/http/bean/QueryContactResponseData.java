package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.ContactInfo;

/**
 * Reply holding the list of ContactInfo entries found.
 */
public class QueryContactResponseData extends BaseResponseData {

	public List<ContactInfo> contacts;
}
