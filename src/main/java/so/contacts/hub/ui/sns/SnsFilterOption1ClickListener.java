/*
 * Handles a tap on filter option 1 by switching the activity to sns type 1. Tapping the active
 * type only closes the popup. Otherwise the item is marked, the type is saved in the activity and
 * the user's defaults, the list is cleared and refilled, and the popup closes.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;
import so.contacts.hub.widget.QuickAction;

/**
 * {@link View.OnClickListener} of the Sina Weibo filter.
 */
class SnsFilterOption1ClickListener implements View.OnClickListener {
    final SnsInfoActivity activity;
    private final QuickAction quickAction;

    SnsFilterOption1ClickListener( SnsInfoActivity activity , QuickAction quickAction ) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick( View v ) {
        MobclickAgent.onEvent( activity, "feed_sns_filter_count" );
        if ( activity.curSnsType == 1 ) {
            quickAction.dismiss();
        } else {
            quickAction.onItemSelected( v );
            activity.curSnsType = 1;
            Config.getUser().setDefaultSnsSelector( activity.curSnsType );
            activity.clearStatusList();
            // With tencentSyncing set, sinaStatuses are shown at once and the list jumps to the
            // top. A null or empty list, or an unset flag, sends message 3 to the UI handler
            // instead.
            if ( activity.tencentSyncing ) {
                activity.showStatuses( activity.sinaStatuses );
                if ( null != activity.sinaStatuses && 0 < activity.sinaStatuses.size() ) {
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
