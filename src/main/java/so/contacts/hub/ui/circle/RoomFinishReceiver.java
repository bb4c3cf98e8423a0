/*
 * Broadcast receiver that closes RoomActivity. On any broadcast it unregisters the activity's
 * destroyReceiver if one is set, nulls the field so a repeat call skips that step, and then
 * finishes the activity.
 */
package so.contacts.hub.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RoomFinishReceiver extends BroadcastReceiver
{
    
    final RoomActivity activity;
    
    RoomFinishReceiver( final RoomActivity activer )
    {
        super();
        this.activity = activer;
    }
    
    @Override
    public void onReceive( Context context , Intent intent )
    {
        if (activity.destroyReceiver != null)
        {
            activity.unregisterReceiver(activity.destroyReceiver);
            activity.destroyReceiver = null;
        }
        activity.finish();
    }
    
}
