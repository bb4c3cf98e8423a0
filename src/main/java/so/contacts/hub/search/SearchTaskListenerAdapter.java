/*
 * Gives every SearchTaskListener callback an empty body, so a subclass overrides only the
 * callbacks it needs.
 */
package so.contacts.hub.search;

public abstract class SearchTaskListenerAdapter implements SearchTaskListener {

    @Override
    public void onCancel(AsyncSearchTask searcher) {
    }

    @Override
    public void onFinish(AsyncSearchTask searcher, SearchResult result) {
    }

    @Override
    public void onProgress(Void... v) {
    }

    @Override
    public void onStart(AsyncSearchTask searcher) {
    }
}
