/*
 * Refreshes the detail activity's status from the network, then redraws. The background step
 * fetches the status by id and replaces activity.status only when a status comes back. The
 * UI-thread step clears dataChanged, rebinds the views and reloads the current page.
 */
package so.contacts.hub.ui.sns;

import android.os.AsyncTask;

import com.obvezo.core.bean.Status;
import com.obvezo.core.weibo.SnsApi;

import so.contacts.hub.core.Config;

class RefreshStatusTask extends AsyncTask
{

	final WeiboDetailActivity activity;

	RefreshStatusTask(WeiboDetailActivity weiboDetailActivity)
	{
		activity = weiboDetailActivity;
	}

	protected void onPreExecute()
	{
	}

	protected Void loadStatus(Void params[])
	{
		SnsApi weibo = Config.getUser().getWeibo(activity.snsType);
		// With no API object or no fetched status, the old status is kept, but the UI step still
		// rebinds and reloads.
		if (weibo != null)
		{
			com.obvezo.core.bean.Status s = weibo.getStatus(activity.status.idstr);
			if (s != null)
			{
				activity.status = s;
			}
		}
		return null;
	}

	protected void onRefreshed(Void result)
	{
		activity.dataChanged = false;
		activity.bindData();
		activity.loadPage();
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return loadStatus((Void[]) params);
	}

	protected void onPostExecute(Object result)
	{
		onRefreshed((Void) result);
	}
}
