/*
 * Request that posts the user's profile: name, school, company, birthday, email, address, avatar,
 * remark and tags. The constructor copies each argument into the field of the same role, and the
 * reply is parsed into PostUserInfoResponseData.
 */
package so.contacts.hub.http.bean;

import java.util.List;

public class PostUserInfoRequestData extends
		BaseRequestData<PostUserInfoResponseData> {

	/**
	 * The username argument is stored in name; the tags list is kept by reference, and nulls are
	 * stored without checks.
	 */
	public PostUserInfoRequestData(String username, String school,
			String company, String birthday, String email, String addr,
			String avatar, String remark, List<String> tags) {
		super("10010");
		this.name = username;
		this.school = school;
		this.company = company;
		this.birthday = birthday;
		this.email = email;
		this.addr = addr;
		this.avatar = avatar;
		this.remark = remark;
		this.tags = tags;
	}

	public String name;
	public String school;
	public String company;
	public String birthday;
	public String email;
	public String addr;
	public String avatar;
	public String remark;
	public List<String> tags;

	@Override
	protected PostUserInfoResponseData fromJson(String result) {
		return mGson.fromJson(result, PostUserInfoResponseData.class);
	}

	@Override
	protected PostUserInfoResponseData getNewInstance() {
		return new PostUserInfoResponseData();
	}

}
