/*
 * Plain holder for one email value and its entryId, bound to a SelectContactsShow.
 */
package so.contacts.hub.ui.contacts;

public class EmailItem {
    final SelectContactsShow show;
    public String value;
    public int entryId;

    public EmailItem(SelectContactsShow show) {
        this.show = show;
    }
}
