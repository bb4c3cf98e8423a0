/*
 * Holds the reply to the profile query as public fields whose snake_case names match the reply's
 * keys. Apart from what it inherits, its only logic is getTags, which flattens the tag list into
 * one string.
 */
package so.contacts.hub.http.bean;

import android.text.TextUtils;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo;

/**
 * The signed-in user's profile as the server keeps it, with the bindings, the verified mobiles,
 * the phone cards and the circles.
 */
public class QueryMeInfoResponseData extends BaseResponseData {

	public OpUser opUser;
	public String name;
	public String school;
	public String company;
	public long birthday_l;
	public String email;
	public String addr;
	public String remark;
	public List<String> tags;
	public String mood;
	public String avatar;
	public int is_use_config;
	public List<BindingSnsInfo> bsi_list;
	public List<String> verification_mobile_list;
	public List<UserPhoneCardDomain> upcd_list;
	public List<CircleInfo> circle_list;

	/** The tags joined by commas, null when there are none. */
	public String getTags() {
		if (tags == null || tags.isEmpty()) {
			return null;
		}
		// For tags ["work","golf"] the result is "work,golf"; no escaping is done.
		return TextUtils.join(",", tags);
	}

	/** The account of the circle chat server. */
	public static class OpUser {
		public String op_uid;
		public String op_pwd;
	}
}
