/*
 * Notification body carrying a new avatar string and a mobile_summary string.
 */
package so.contacts.hub.businessbean.friendupdate;

public class ChangeAvatarNotifyBody extends NotifyBody {

    public String new_avatar;
    public String mobile_summary;
}
