/*
 * Notification body for a recommended link between a contact and an SNS account. getRemark turns
 * the stored remark into display text, choosing the wording from keywords found in remark. The
 * keywords are tested in a fixed order.
 */
package so.contacts.hub.businessbean.friendupdate;

import android.text.TextUtils;

public class RecommendNotifyBody extends NotifyBody{

	public int type;
	
    public String s_id;

    public String avatar_url; //头像url
    
    public String mobile_summary; //通讯录姓名
    
    public String sns_name; //微薄昵称
    
    public String remark; //备注

    public int sns_id; //微薄id
    
    public int check_count;

	public String getRemark(String account) {
		// A null or empty remark is returned as it is.
		if (!TextUtils.isEmpty(remark)) {
			// A remark that already starts with the prefix falls through to the final return
			// unchanged. The other branches run in order, so the first keyword found decides the
			// text; for example, a remark holding both the same-remark and same-name keywords gets
			// the same-remark wording with account inserted.
			if (remark.startsWith("推荐关联")) {
			} else if (remark.contains("备注相同")) {
				return new StringBuilder("推荐关联：").append("该账号和 ").append( account).append(" 备注相同")
						.toString();
			} else if (remark.contains("认为是同一个人")) {
				return new StringBuilder("推荐关联：").append(remark).toString();
			} else if (remark.contains("备注相似")) {
				return new StringBuilder("推荐关联：").append("该账号和 ").append(account)
						.append(" 备注相似").toString();
			} else if (remark.contains("姓名相同")) {
				return new StringBuilder("推荐关联：").append("该账号和 ").append(account)
						.append(" 姓名相同").toString();
			} else if (remark.contains("姓名相似")) {
				return new StringBuilder("推荐关联：").append("该账号和 ").append(account)
						.append(" 姓名相似").toString();
			} else {
				return new StringBuilder("推荐关联：").append(remark).toString();
			}
		}
		return remark;
	};
}
