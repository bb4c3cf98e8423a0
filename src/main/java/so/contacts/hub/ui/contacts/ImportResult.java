/*
 * Counters for an export run, passed to exportToSim1 and sent along with message 111.
 */
package so.contacts.hub.ui.contacts;

class ImportResult {
    final SelectContactsShow show;
    int totalCount;
    int importedCount;

    ImportResult(SelectContactsShow show) {
        this.show = show;
    }
}
