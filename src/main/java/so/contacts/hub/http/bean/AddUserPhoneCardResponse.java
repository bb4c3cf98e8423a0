/*
 * Reply to adding a card, carrying the user's resulting card list.
 */
package so.contacts.hub.http.bean;

import java.util.List;

/**
 * 增加且获取我的名片返回结果
 * 
 * 
 */
public class AddUserPhoneCardResponse extends BaseResponseData {

	public List<UserPhoneCardDomain> upcd_list;
}
