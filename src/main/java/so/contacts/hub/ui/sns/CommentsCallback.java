/*
 * Ignores success and failure strings. It forwards only the parsed result from onResult, together
 * with the list type it was built with, to the detail activity on the UI thread.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.ResponseCallback;

class CommentsCallback implements ResponseCallback
{
	final WeiboDetailActivity activity;
	private final int type;

	CommentsCallback(WeiboDetailActivity weiboDetailActivity, int type)
	{
		this.activity = weiboDetailActivity;
		this.type = type;
	}

	public void onFailure(String error)
	{
	}

	public void onResult(Object result)
	{
		// The callback may arrive on a worker thread, so handleLoadResult is posted through
		// runOnUiThread, which touches views.
		activity.runOnUiThread(new CommentsResultRunnable(this, type, result));
	}

	public void onSuccess(String result)
	{
	}
}
