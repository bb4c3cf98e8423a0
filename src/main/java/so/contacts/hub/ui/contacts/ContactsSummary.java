/*
 * Message payload carrying writeVcfFile's returned text and the number of contacts it wrote.
 */
package so.contacts.hub.ui.contacts;

class ContactsSummary {
    final SelectContactsShow activity;

    String                   summaryText;

    int                      totalCount;

    ContactsSummary(SelectContactsShow activity) {
        this.activity = activity;
    }
}
