/*
 * Bridges the PageChangeListener callbacks from the image download into the task's
 * publishProgress, as a pair of received bytes and total bytes.
 */
package so.contacts.hub.ui.sns;

class DownloadProgressListener implements PageChangeListener
{
	final ImageDownloadTask downloadTask;

	@Override
	public void onPageChanged(int totalrecvd, int totalfilesize)
	{
		downloadTask.publishProgress(totalrecvd, totalfilesize);
	}

	DownloadProgressListener(ImageDownloadTask task)
	{
		downloadTask = task;
	}
}
