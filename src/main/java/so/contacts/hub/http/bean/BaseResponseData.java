/*
 * Common fields of every reply, filled by Gson; getObject in BaseRequestData reads next_code,
 * user_id, psi and active_m_s from it after parsing. Success means ret_code exactly "0000".
 */
package so.contacts.hub.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 请求后返回数据基类
 */
public class BaseResponseData implements Serializable {

	public String ret_code;
	public long user_id;
	public String error_remark;
	public List<String> next_code;
	public PublicSnsInfo psi;
	public String current_action_code;
	public int active_m_s;
	public int enforce;

	/**
	 * 检查请求是否成功
	 * 
	 * @return true 请求成功
	 */
	public boolean isSuccess() {
		// A null ret_code or the fallback "9999" both count as failure.
		return "0000".equals(ret_code);
	}

	/**
	 * Public SNS data that getObject stores on the current user when present.
	 */
	public class PublicSnsInfo {
		public String version;
		public List<PublicSnsAccessToken> psa_list;
	}

	public class PublicSnsAccessToken {
		public String access_token;
		public int sns_id;
		public String s_id;
	}
}
