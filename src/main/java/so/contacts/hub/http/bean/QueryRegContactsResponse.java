package so.contacts.hub.http.bean;

import java.util.List;

/**
 * 查询用过应用的联系人
 *
 */
public class QueryRegContactsResponse extends BaseResponseData {
	
	/**
	 * 用过应用的联系人列表
	 */
	public List<String> reg_mobile_summary_list;
}
