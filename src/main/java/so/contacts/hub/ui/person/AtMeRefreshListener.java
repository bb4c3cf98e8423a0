/*
 * Calls run() directly, so the mentions reload happens on whichever thread calls
 * refreshInBackground and has finished before that method returns.
 */
package so.contacts.hub.ui.person;

import so.contacts.hub.widget.pull2refresh.PullRefreshHandler;

/**
 * Pull-to-refresh of the mentions screen: reloads the newest page in the background.
 * (PullRefreshListener is the one of the person card's feed.)
 */
class AtMeRefreshListener extends PullRefreshHandler {

    final AtMeActivity activity;

    AtMeRefreshListener(AtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshInBackground() {
        new MessageLoadRunnable(activity).run();
    }
}
