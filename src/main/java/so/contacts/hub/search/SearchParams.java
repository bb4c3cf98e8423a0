/*
 * Input for a search task: the query text to match.
 */
package so.contacts.hub.search;

public class SearchParams {
	
	public String query;

}
