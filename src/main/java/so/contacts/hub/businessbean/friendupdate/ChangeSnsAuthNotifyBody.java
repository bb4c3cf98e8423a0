/*
 * Notification body that describes one SNS account by id, name, avatar, s_id and summary.
 */
package so.contacts.hub.businessbean.friendupdate;

public class ChangeSnsAuthNotifyBody extends NotifyBody {
    public int sns_id;
    public String sns_name;
    public String avatar;
    public String s_id;
    public String mobile_summary;
}
