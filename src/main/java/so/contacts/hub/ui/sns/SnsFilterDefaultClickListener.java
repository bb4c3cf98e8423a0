/*
 * Handles a tap on the filter that shows statuses from every network (type 0). Tapping the filter
 * that is already active only closes the popup. Otherwise the type is saved in the activity and
 * the user's defaults, the list is cleared and refilled, and the popup closes.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;
import so.contacts.hub.widget.QuickAction;

/**
 * {@link View.OnClickListener} of the 'all sns contents' filter.
 */
class SnsFilterDefaultClickListener implements View.OnClickListener {
    final SnsInfoActivity activity;
    private final QuickAction quickAction;

    SnsFilterDefaultClickListener( SnsInfoActivity activity , QuickAction quickAction ) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick( View v ) {
        // The item is marked selected before the type check, so it is marked even when the type
        // does not change.
        quickAction.onItemSelected( v );

        MobclickAgent.onEvent( activity, "feed_sns_filter_count" );
        if ( activity.curSnsType == 0 ) {
            quickAction.dismiss();
        } else {
            activity.curSnsType = 0;
            Config.getUser().setDefaultSnsSelector( activity.curSnsType );
            activity.clearStatusList();
            // With sinaSyncing set, cachedStatuses are shown at once and the list jumps to the
            // top. A null or empty list, or an unset flag, sends message 3 to the UI handler
            // instead.
            if ( activity.sinaSyncing ) {
                activity.showStatuses( activity.cachedStatuses );
                if ( null != activity.cachedStatuses && 0 < activity.cachedStatuses.size() ) {
                    activity.listView.setSelection( 0 );
                } else {
                    activity.uiHandler.sendEmptyMessage( 3 );
                }
            } else {
                activity.uiHandler.sendEmptyMessage( 3 );
            }
            quickAction.dismiss();
        }
    }
}
