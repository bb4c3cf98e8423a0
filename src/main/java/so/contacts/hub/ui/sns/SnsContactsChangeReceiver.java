/*
 * On the contacts-initialized broadcast, reloads the activity's sns contacts map and redraws the
 * status list, but only when both the adapter and the new map are non-null. Any other action
 * delivered here instead sets the shared static filterStage to 2.
 */
package so.contacts.hub.ui.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.service.DataManagerService;

/**
 * {@link BroadcastReceiver} that reloads the sns contacts map once it has been initialized.
 */
class SnsContactsChangeReceiver extends BroadcastReceiver {
    final SnsInfoActivity activity;

    SnsContactsChangeReceiver( SnsInfoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        if ( DataManagerService.snsContactsInitedAction.equals( intent.getAction() ) ) {
            activity.contactMap = DataManager.getInstance( activity ).getSnsContactsMap();
            if ( null != activity.statusListAdapter && null != activity.contactMap ) {
                activity.statusListAdapter.notifyDataSetChanged();
            }
        } else {
            SnsInfoActivity.filterStage = 2;
        }
    }
}
