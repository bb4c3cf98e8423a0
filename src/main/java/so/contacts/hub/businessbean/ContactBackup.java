/*
 * Holds a public set of backup strings; the Set drops duplicates.
 */
package so.contacts.hub.businessbean;

import java.util.Set;

public class ContactBackup {
    public Set<String> backup;

}
