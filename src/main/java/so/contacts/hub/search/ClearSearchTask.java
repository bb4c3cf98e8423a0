/*
 * Background task that rebuilds the searcher's index and returns no result.
 */
package so.contacts.hub.search;

public class ClearSearchTask extends AsyncSearchTask {

    @Override
    protected SearchResult doSearch(SearchParams... params) {
        if (searcher != null) searcher.reload();
        return null;
    }
}
