/*
 * Runs all data work on one single-thread executor, so the first load finishes before any search
 * and searches run in the order they were typed. Every result is posted to the main Looper. Each
 * text change after bind queues one more search and nothing cancels an earlier one, so the
 * callbacks decide on the main thread whether a result is still wanted.
 */
package so.search.core.cursor.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import so.search.core.cursor.helper.callback.LoaderCallbacks;

/**
 * Search-as-you-type over some data source. Bound to a screen's LoaderCallbacks it loads the
 * full data once, then for each change of the search box runs the search on its own worker
 * thread (one at a time, in order) and delivers each result on the main thread. A subclass says
 * how to load everything, how to search, and how to release a result nobody took.
 *
 * @param <T> the result type
 */
public abstract class CursorHelper<T> {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private LoaderCallbacks<T> callbacks;

	protected abstract T loadAll();

	protected abstract T search(String text);

	protected abstract void release(T result);

	/** Starts watching the callbacks' search box and loads the full data. */
	protected void bind(LoaderCallbacks<T> callbacks) {
		this.callbacks = callbacks;
		callbacks.getSearchEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so text made only of spaces counts as empty and stops the
				// search.
				onText(s.toString().trim());
			}
		});
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final T all = loadAll();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The full data always goes to the callbacks and is never released here.
						CursorHelper.this.callbacks.onCursorLoaded(all);
					}
				});
			}
		});
	}

	private void onText(final String text) {
		callbacks.onQueryTextChange(text);
		if (text.length() == 0) {
			callbacks.onSearchStop();
			return;
		}
		callbacks.onSearchStart();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final T result = search(text);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// An accepted result scrolls the list back to its first row; a refused one
						// is released here, since nothing else holds it.
						if (callbacks.onSearchFinished(result, text)) {
							ListView list = callbacks.getSearchListView();
							if (list != null) {
								list.setSelection(0);
							}
						} else {
							release(result);
						}
					}
				});
			}
		});
	}
}
