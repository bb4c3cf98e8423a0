package so.contacts.hub.ui.sns;

/**
 * Carries a forwards load result and its list type onto the UI thread, then hands both to
 * WeiboDetailActivity.handleLoadResult.
 */
class ForwardsResultRunnable implements Runnable
{

	final ForwardsCallback callback;
	private final int type;
	private final Object result;

	ForwardsResultRunnable(ForwardsCallback forwardscallback,
			int type, Object obj)
	{
		this.callback = forwardscallback;
		this.type = type;
		this.result = obj;
	}

	public void run()
	{
		callback.activity.handleLoadResult(type, result);
	}
}
