/*
 * Starts uploading contacts for matching, the same step LoadMatchResultRunnable takes for an empty
 * result list.
 */
package so.contacts.hub.ui.sns;

class ShowEmptyResultRunnable implements Runnable {
	final MatchSyncActivity activity;

    ShowEmptyResultRunnable(MatchSyncActivity matchsyncactivity) {
    	super();
    
    	this.activity = matchsyncactivity;
    }

	@Override
    public void run() {
        activity.uploadContactsForMatch();
    }
}
