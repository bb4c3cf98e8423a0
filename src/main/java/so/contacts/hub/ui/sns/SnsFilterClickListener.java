/*
 * Switches the feed to sns type 3 when chosen from the popup: it saves 3 as the user's default
 * selector, clears the list and either shows renrenStatuses or sends message 3 to the handler.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;
import so.contacts.hub.widget.QuickAction;

class SnsFilterClickListener implements View.OnClickListener {
    private final QuickAction quickAction;

    SnsFilterClickListener(SnsInfoActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "feed_sns_filter_count");
        // Choosing the type already shown only closes the popup, with no reload or analytics
        // beyond the event above.
        if (activity.curSnsType == 3) {
            quickAction.dismiss();
            return;
        }
        quickAction.onItemSelected(v);
        activity.curSnsType = 3;
        Config.getUser().setDefaultSnsSelector(activity.curSnsType);
        activity.clearStatusList();
        // loadingComplete is set by SnsRefreshHandler after a type 3 refresh; until then message 3
        // makes SnsInfoHandler call resetForAccountState.
        if (!activity.loadingComplete) {
            activity.uiHandler.sendEmptyMessage(3);
        } else {
            activity.showStatuses(activity.renrenStatuses);
            if (activity.renrenStatuses != null && activity.renrenStatuses.size() > 0) {
                // A non-empty list is scrolled to its top; an empty one falls back to message 3 as
                // well.
                activity.listView.setSelection(0);
            } else {
                activity.uiHandler.sendEmptyMessage(3);
            }
        }
        quickAction.dismiss();
    }

}
