/*
 * Notification body carrying a registration time string and a mobile_summary string.
 */
package so.contacts.hub.businessbean.friendupdate;

public class RegNotifyBody extends NotifyBody {

    public String reg_time;
    public String mobile_summary;

}
