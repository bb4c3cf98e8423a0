/*
 * Notification body carrying an added phone string and a mobile_summary string.
 */
package so.contacts.hub.businessbean.friendupdate;

public class AddPhoneNotifyBody extends NotifyBody {
    public String add_phone;
    public String mobile_summary;
}
