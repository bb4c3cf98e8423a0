/*
 * Callbacks that AsyncSearchTask makes when a search starts, reports progress, finishes or is
 * cancelled.
 */
package so.contacts.hub.search;

public interface SearchTaskListener {

    void onCancel(AsyncSearchTask searcher);

    void onFinish(AsyncSearchTask searcher, SearchResult result);

    void onProgress(Void... v);

    void onStart(AsyncSearchTask searcher);

}
