/*
 * Contract shared by the search engines: search matches a query, and reload refreshes their data.
 */
package so.contacts.hub.search;

import java.util.ArrayList;

public interface SearchEngine {
	ArrayList<?> search(String searchPattern);
	void reload();
}
