/*
 * Reply to action 10003, filled by Gson from the response JSON, with the common fields inherited.
 */
package so.contacts.hub.http.bean;

/**
 * 发送下行短信保存用户的返回结果
 * 
 * 
 */
public class ActiveMobileApplyResponse extends BaseResponseData {
	public String mcode;
	public String mo_dest_num;
	public String verification_code;
	public int status;
	public int is_verification;
	public MergeTargetUser m_target_user;
}
