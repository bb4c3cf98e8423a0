package so.contacts.hub.businessbean;

/**
 * 微薄分享 Bean
 * **/
public class SnsShareBean {
	/**
	 * Plain public fields with no checks; any of them may be null.
	 */
	public String avatar; // 账号头像
	public String snsName; // 微薄名称
	public String snsId;// 微薄ID
}
