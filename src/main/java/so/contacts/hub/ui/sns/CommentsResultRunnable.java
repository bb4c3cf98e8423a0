/*
 * Carries a comments load result and its list type onto the UI thread, then hands both to
 * WeiboDetailActivity.handleLoadResult.
 */
package so.contacts.hub.ui.sns;

class CommentsResultRunnable implements Runnable
{
	final CommentsCallback callback;
	private final int type;
	private final Object result;

	CommentsResultRunnable(CommentsCallback commentscallback,
			int type, Object obj)
	{
		this.callback = commentscallback;
		this.type = type;
		this.result = obj;
	}

	public void run()
	{
		callback.activity.handleLoadResult(type, result);
	}
}
