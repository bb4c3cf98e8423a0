/*
 * Reply to deleting a card, carrying the remaining card list.
 */
package so.contacts.hub.http.bean;

import java.util.List;

/**
 * 删除名片返回结果
 * 
 * 
 */
public class DelUserPhoneCardResponse extends BaseResponseData {

	public List<UserPhoneCardDomain> upcd_list;
}
