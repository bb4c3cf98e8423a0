/*
 * Background task that runs searcher.search on the first parameter's query. It returns the matches
 * together with that query, so a listener can tell which query they answer.
 */
package so.contacts.hub.search;

import android.util.Log;

public class MatchSearchTask extends AsyncSearchTask {

    @Override
    protected SearchResult doSearch(SearchParams... params) {
        Log.i("search", "doMatch _doInBackground:"+System.currentTimeMillis());
        SearchResult result = new SearchResult();
        result.matches = searcher.search(params[0].query);
        result.query = params[0].query;
        Log.i("search", "doMatch _doInBackground end:"+System.currentTimeMillis());
        return result;
    }

}
