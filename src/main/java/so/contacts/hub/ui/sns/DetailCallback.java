package so.contacts.hub.ui.sns;

import so.contacts.hub.core.Config;

/**
 * Turns the outcome of a detail action into UI work. Failure posts a ToastRunnable and success
 * posts a FinishWithResultRunnable, each only while the activity exists and is not finishing.
 */
class DetailCallback implements Config.CallBack
{

	final WeiboDetailActivity activity;

	DetailCallback(WeiboDetailActivity weiboDetailActivity)
	{
		this.activity = weiboDetailActivity;
	}

	public void onFail(String s)
	{
		// Skipping a finishing activity avoids posting UI work to a screen that is going away.
		if (activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new ToastRunnable(this));
		}
	}

	public void onFinish(Object obj)
	{
	}

	public void onSuccess(String s)
	{
		if (activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new FinishWithResultRunnable(this));
		}
	}
}
