/*
 * Reloads the first page of comments or forwards for the detail activity's status. The background
 * step picks the list by activity.tabIndex, resets that list's page counter to 1 and its list to
 * empty, then stores the fetched result in activity.loadLock. The UI-thread step clears
 * dataChanged and passes loadLock, with this task's type, to handleLoadResult.
 */
package so.contacts.hub.ui.sns;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import so.contacts.hub.core.Config;

class LoadCommentsTask extends AsyncTask
{

	final WeiboDetailActivity activity;
	private final int type;

	LoadCommentsTask(WeiboDetailActivity weiboDetailActivity, int type)
	{
		this.activity = weiboDetailActivity;
		this.type = type;
	}

	protected void onPreExecute()
	{
		activity.showLoadingFooter();
	}

	protected Void loadComments(Void params[])
	{
		// With no status id, nothing is fetched and loadLock is set to null, which
		// handleLoadResult then receives as the result.
		if (!TextUtils.isEmpty(activity.status.idstr))
		{
			// The branch follows the activity's current tab, not this task's type field, so the
			// two should agree when the task is created.
			if (activity.tabIndex == 0)
			{
				activity.commentPage = 1;
				activity.comments = new ArrayList();
				activity.loadLock = Config.getUser().refComments(
						activity.status.idstr, activity.snsType);
			} else
			{
				activity.forwardPage = 1;
				activity.forwards = new ArrayList();
				activity.loadLock = Config.getUser().refForwards(
						activity.status.idstr, activity.snsType);
			}
		} else
		{
			activity.loadLock = null;
		}
		return null;
	}

	/**
	 * AsyncTask orders doInBackground before onPostExecute, so the loadLock written on the worker
	 * thread is visible here.
	 */
	protected void onCommentsLoaded(Void result)
	{
		activity.dataChanged = false;
		activity.handleLoadResult(type, activity.loadLock);
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return loadComments((Void[]) params);
	}

	protected void onPostExecute(Object result)
	{
		onCommentsLoaded((Void) result);
	}
}
