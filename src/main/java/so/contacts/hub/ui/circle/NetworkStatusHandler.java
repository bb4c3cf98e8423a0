/*
 * Keeps the chat screen's offline header in step with connectivity. On code 1005 it shows
 * headerView when no network is available and hides it otherwise. It then posts the same code to
 * the activity's refreshHandler, delayed by arg1 milliseconds.
 */
package so.contacts.hub.ui.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvezo.core.util.NetworkUtils;

class NetworkStatusHandler extends Handler
{
    final RoomChatActivity activity;
    
    NetworkStatusHandler( final RoomChatActivity activer )
    {
        super();
        this.activity = activer;
    }
    
    @Override
    public void handleMessage( Message msg )
    {
        switch (msg.what)
        {
            case 1005:
                if (!NetworkUtils.isNetworkAvailable(activity))
                {
                    activity.headerView.setVisibility(View.VISIBLE);
                }
                else
                {
                    activity.headerView.setVisibility(View.GONE);
                }
                // A new Message is built because the one being handled is recycled after dispatch;
                // arg1 carries the same delay into the next round.
                Message msCount = new Message();
                msCount.what = msg.what;
                msCount.arg1 = msg.arg1;
                activity.refreshHandler.sendMessageDelayed(msCount, msCount.arg1);
                break;
        }
        super.handleMessage(msg);
    }
}
