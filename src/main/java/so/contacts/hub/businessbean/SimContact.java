/*
 * Holds one SIM card entry built from its four values at construction. The id and name_pinyin are
 * set afterwards; name_pinyin stays null until setName_pinyin is called. Only the name, phone and
 * pinyin can be read back.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

/**
 * A contact as a SIM card holds it: a name and a number, with an e-mail and a second number
 * where the card has them. Sorted by the pinyin of the name.
 */
public class SimContact implements Serializable {

	private int id;
	private String name;
	private String phone;
	private String email;
	private String secondPhone;
	private String name_pinyin;

	public SimContact(String name, String phone, String email, String secondPhone) {
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.secondPhone = secondPhone;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getName_pinyin() {
		return name_pinyin;
	}

	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}
}
