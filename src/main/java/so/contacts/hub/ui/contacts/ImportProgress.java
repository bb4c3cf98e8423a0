/*
 * Public holder pairing a progress message text with a progress number, tied to one
 * SelectContactsShow.
 */
package so.contacts.hub.ui.contacts;

public class ImportProgress {
    final SelectContactsShow activity;

    public String            message;
    public int               progress;
    
    public ImportProgress(SelectContactsShow activity) {
        this.activity = activity;
    }

}
