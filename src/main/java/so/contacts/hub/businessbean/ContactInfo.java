/*
 * Public-field contact profile with name, contact details, tags and social binding data, plus two
 * helpers that turn int flags into booleans.
 */
package so.contacts.hub.businessbean;

import java.util.List;

public class ContactInfo {
	public String mobile_summary;
	public long birthday_l;
	public int is_reg;
	public String mood;
	public String name;
	public String addr;
	public String email;
	public String school;
	public String company;
	public String remark;
	public List<String> tags;
	public String s_id;
	public String avatar_img_url;
	public int relationship;
	public String approve;
	public int is_enshrine;
	public String sns_name;
	public int sns_id;
	public int is_binding_sns_self;


	/**
	 * 已绑定与否
	 */
	public boolean isBind() {
		// Only the value 1 counts as bound; 0 or any other value gives false.
		return is_binding_sns_self == 1 ? true : false;
	}

	public boolean isReg() {
		// Likewise, only 1 means registered.
		return is_reg == 1 ? true : false;
	}
}
