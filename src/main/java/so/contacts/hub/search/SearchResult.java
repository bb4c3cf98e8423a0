/*
 * Output of a search task: the query and its matches.
 */
package so.contacts.hub.search;

import java.util.ArrayList;

public class SearchResult {

    public String query;
    public ArrayList<?> matches;

}
