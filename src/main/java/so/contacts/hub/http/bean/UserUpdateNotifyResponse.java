/*
 * Reply carrying a list of UserUpdateNotifyInfo items and a has_old_more value, plus body classes
 * for several kinds of notify. Every body extends NotifyBody, which is Serializable and keeps the
 * owning reply, so each body constructor must be handed that reply.
 */
package so.contacts.hub.http.bean;

import java.io.Serializable;
import java.util.List;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

public class UserUpdateNotifyResponse extends BaseResponseData {
	public List<UserUpdateNotifyInfo> uuni_list;
	public int has_old_more;
	
	/**
	 * Each body constructor only forwards the reply to NotifyBody, so its public fields start at
	 * Java defaults.
	 */
	public static class AddPhoneNotifyBody  extends NotifyBody{
		public String mobile_summary;
		public String add_phone;
		
		public AddPhoneNotifyBody(UserUpdateNotifyResponse response) {
	        super(response);
        }
	}
	public static class ChangeAvatarNotifyBody  extends NotifyBody{
		public String mobile_summary;
		public String new_avatar;
		public ChangeAvatarNotifyBody(UserUpdateNotifyResponse response) {
	        super(response);
        }
	}
	
	public static class ChangeSnsAuthNotifyBody  extends NotifyBody{
		public String s_id;
		public int sns_id;
		public String sns_name;
		public String mobile_summary;
		public String avatar;
		public ChangeSnsAuthNotifyBody(UserUpdateNotifyResponse response) {
	        super(response);
        }
	}
	
	public static class RecommendNotifyBody  extends NotifyBody{
		public String mobile_summary;
		public String s_id;
		public int sns_id;
		public String sns_name;
		public String remark;
		public int type;
		public String avatar_url;
		public RecommendNotifyBody(UserUpdateNotifyResponse response) {
	        super(response);
        }
	}
	
	public static class RegNotifyBody  extends NotifyBody{
		public String reg_time;
		public String mobile_summary;
		public RegNotifyBody(UserUpdateNotifyResponse response) {
	        super(response);
        }
	}
	
	
	/**
	 * Because response is a non-transient field, serializing a body also writes the reply it
	 * points to, and that reply must itself be serializable or writing fails.
	 */
	public static class NotifyBody implements Serializable {
		final UserUpdateNotifyResponse response;
		public NotifyBody(UserUpdateNotifyResponse response) {
			this.response = response;
        }
		
	}
}
