/*
 * Turns the download's read and total byte callbacks into task progress, packed as a two-element
 * array that onProgressUpdate reads as values[0] and values[1].
 */
package so.contacts.hub.ui.sns;

class DownloadProgressCallback implements PageChangeListener {
	final DownloadImageTask task;

    DownloadProgressCallback(DownloadImageTask task) {
    	super();
       
    	this.task = task;
    }

    @Override
    public void onPageChanged(int read, int total)
    {
    	task.publishProgress(new Integer[] {
    			Integer.valueOf(read), Integer.valueOf(total)
    	});
    }
}
