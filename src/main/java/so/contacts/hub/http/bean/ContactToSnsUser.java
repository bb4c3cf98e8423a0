/*
 * Link between a contact and an SNS user, sent in batch relation requests.
 */
package so.contacts.hub.http.bean;

import com.obvezo.core.bean.SnsUser;

public class ContactToSnsUser {
	public String mobile_summary;
	public int sns_id;
	public String s_id;
	public int is_relieve;

	public ContactToSnsUser() {
		super();
	}

	/**
	 * Copies s_id and sns_id from the SNS user; mobile_summary is left null.
	 */
	public ContactToSnsUser(SnsUser snsInfo, int isRelieve) {
		super();
		this.s_id = snsInfo.s_id;
		this.sns_id = snsInfo.sns_id;
		this.is_relieve = isRelieve;
	}

}
