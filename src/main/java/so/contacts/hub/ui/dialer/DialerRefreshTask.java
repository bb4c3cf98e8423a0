/*
 * Runnable that calls showAdaptDialog on DialerActivity when run.
 */
package so.contacts.hub.ui.dialer;

class DialerRefreshTask implements Runnable {
    
    final DialerActivity activity;
    
    DialerRefreshTask(DialerActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showAdaptDialog();
    }

}
