/*
 * Resets the list footers after a load: the no-more and error footers are hidden and removed, and
 * the load-more footer comes back only when the adapter holds at least 10 items. It then hides the
 * refresh button and shows emptyLayout.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import so.contacts.hub.R;

class SnsLoadCompleteTask implements Runnable {
    SnsLoadCompleteTask(SnsInfoActivity activity) {
        this.activity = activity;
    }

    final SnsInfoActivity activity;

    @Override
    public void run() {
        activity.noMoreFooter.setVisibility(View.GONE);
        activity.listView.removeFooterView(activity.noMoreFooter);

        activity.errorFooter.setVisibility(View.GONE);
        activity.listView.removeFooterView(activity.errorFooter);

        // Removing the load-more footer first keeps it from being added twice; 10 items add it
        // once, while 9 leave it off and hidden.
        activity.listView.removeFooterView(activity.loadMoreFooter);

        if ((activity.statusListAdapter != null && activity.statusListAdapter.getCount() >= 10)) {
            activity.listView.addFooterView(activity.loadMoreFooter);
            activity.loadMoreFooter.setVisibility(View.VISIBLE);
        } else {
            activity.loadMoreFooter.setVisibility(View.GONE);
        }

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.loading);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        animation.setInterpolator(lirInterpolator);

        activity.refreshButton.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }

}
