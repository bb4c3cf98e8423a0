/*
 * Runs a search in the background on top of AsyncTask. doInBackground calls runSearch, which calls
 * the subclass's doSearch. Each lifecycle hook (start, progress, post-execute, cancel) is
 * forwarded to the optional SearchTaskListener. When no listener is set, the callbacks are
 * skipped. The engine comes from searcher, which the caller assigns before execute.
 */
package so.contacts.hub.search;

import android.os.AsyncTask;

public abstract class AsyncSearchTask extends AsyncTask<SearchParams, Void, SearchResult> {

    private boolean enabled = true;
    private SearchTaskListener listener;

    /**
     * Engine that the subclass's doSearch runs against; nothing in this class assigns it.
     */
    public SearchEngine searcher;

    protected abstract SearchResult doSearch(SearchParams... params);

    public AsyncSearchTask() {
        super();
    }

    protected SearchResult runSearch(SearchParams... params) {
        return doSearch(params);
    }

    public void setListener(SearchTaskListener listener) {
        this.listener = listener;
    }

    protected void deliverResult(SearchResult result) {
        super.onPostExecute(result);
        if (listener != null) listener.onFinish(this, result);
    }

    public void setEnabled(boolean v) {
        this.enabled = v;
    }

    protected void deliverProgress(Void... values) {
        super.onProgressUpdate(values);
        if (listener != null) listener.onProgress(values);
    }

    @Override
    protected SearchResult doInBackground(SearchParams... args) {
        return runSearch(args);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask does not run onPostExecute for a cancelled task, so the listener gets onCancel
        // here instead of onFinish.
        if (listener != null) listener.onCancel(this);
    }

    @Override
    protected void onPostExecute(SearchResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) listener.onStart(this);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        deliverProgress(values);
    }
}
