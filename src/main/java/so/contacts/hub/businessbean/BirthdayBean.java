/*
 * Holds one contact's birthday entry: the birthday text, a day interval, the linked ContactsBean,
 * phone number, name and raw contact id, each read and written through plain accessors. Ordering
 * uses only intervalDay, so sorting a list puts the smallest interval first.
 */
package so.contacts.hub.businessbean;

public class BirthdayBean implements Comparable<BirthdayBean> {

    private String birthday;
    private int intervalDay;
    private ContactsBean contactsBean;
    private String phoneNum;
    private String contact_name;
    private String raw_contact_id;

    @Override
    public int compareTo(BirthdayBean another) {
        // Subtracting gives ascending order by interval: 3 against 10 returns -7, so the 3-day
        // entry sorts first. Equal intervals return 0, and no other field breaks the tie.
        return this.intervalDay - another.intervalDay;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public ContactsBean getContactsBean() {
        return contactsBean;
    }

    public void setContactsBean(ContactsBean contactsBean) {
        this.contactsBean = contactsBean;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public String getContact_name() {
        return contact_name;
    }
    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getRaw_contact_id() {
        return raw_contact_id;
    }

    public void setRaw_contact_id(String raw_contact_id) {
        this.raw_contact_id = raw_contact_id;
    }
}
