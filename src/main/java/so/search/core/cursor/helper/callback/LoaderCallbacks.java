package so.search.core.cursor.helper.callback;

import android.widget.EditText;
import android.widget.ListView;

/**
 * What a screen gives a CursorHelper and hears back from it. The helper watches the screen's
 * search box, reports each change of its text, runs the search off the main thread and hands the
 * result over on the main thread.
 *
 * @param <T> the result type, e.g. a Cursor
 */
public interface LoaderCallbacks<T> {

	/** The search box to watch. */
	EditText getSearchEditText();

	/** The list that shows search results; the helper scrolls it to the top for a new result. */
	ListView getSearchListView();

	/** The search text changed (before any search runs). */
	boolean onQueryTextChange(String newText);

	/** A search for non-empty text starts. */
	void onSearchStart();

	/** The search text was cleared; no search runs. */
	void onSearchStop();

	/**
	 * The result for queryText. Return true if it is shown (the screen then owns it), false if
	 * it came too late; the helper then releases it.
	 */
	boolean onSearchFinished(T result, String queryText);

	/** The full, unfiltered data, loaded once when the helper starts; the screen owns it. */
	void onCursorLoaded(T result);
}
