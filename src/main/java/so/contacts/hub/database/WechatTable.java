/*
 * Builds the CREATE TABLE statement for the wechat table, which links a contact id to a phone
 * number and account name.
 */
package so.contacts.hub.database;

public class WechatTable {
	/**
	 * 创建微信信息表
	 */
	static String createTableSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append("wechat").append(" (");
		builder.append("contact_id").append(" LONG NOT NULL,");
		builder.append("minetype").append(" TEXT NOT NULL ,");
		builder.append("account_name").append(" TEXT,");
		builder.append("phone_number").append(" TEXT NOT NULL,");
		builder.append("format_phone_number").append(" TEXT,");
		builder.append("wechat_name").append(" TEXT,");
		// The composite key makes a second row with the same minetype and phone_number violate the
		// constraint instead of being added.
		builder.append("PRIMARY KEY(minetype,phone_number)");
		return builder.append(");").toString();
	}
	
}
