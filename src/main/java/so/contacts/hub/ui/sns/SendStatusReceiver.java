/*
 * Turns broadcasts about sending a status to the social networks into a toast and an icon refresh,
 * driven by the shared send flags in ConstantsParameter. Each per-network flag reads 1 after a
 * success and -1 after a failure. A success puts every flag back to 0, while a failure keeps them
 * so the failed networks can be named. Every branch ends in activity.updateSendIcon(), so the icon
 * is refreshed after the flags change.
 */
package so.contacts.hub.ui.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.ConstantsParameter;

/**
 * {@link BroadcastReceiver} handler for sending sns message events.
 */
class SendStatusReceiver extends BroadcastReceiver {
    final SnsInfoActivity activity;

    SendStatusReceiver( SnsInfoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // A broadcast with no action is dropped, since each branch below matches on the action
        // string.
        if ( null == intent || TextUtils.isEmpty( intent.getAction() ) ) {
            return;
        }

        if ( "send_status_success".equals( intent.getAction() ) ) {
            // Network names are joined with "、", added only when an earlier name is already in the
            // string. With Sina 0, Tencent 1 and Renren 1, this gives the Tencent name, "、", then
            // the Renren name.
            String messageString = "";
            if ( 1 == ConstantsParameter.sendWeiboSina ) {
                messageString += activity.getString( R.string.sina );
            }
            if ( 1 == ConstantsParameter.sendWeiboTencent ) {
                if ( 1 == ConstantsParameter.sendWeiboSina ) {
                    messageString += "、";
                }
                messageString += activity.getString( R.string.tencent );
            }
            if ( 1 == ConstantsParameter.sendWeiboRenren ) {
                if ( 1 == ConstantsParameter.sendWeiboSina || 1 == ConstantsParameter.sendWeiboTencent ) {
                    messageString += "、";
                }
                messageString += activity.getString( R.string.renren );
            }
            // If no flag was 1, no toast is shown, but the flags are still reset below.
            if ( !TextUtils.isEmpty( messageString ) ) {
                Toast.makeText( context, String.format( activity.getString( R.string.toast_sns_send_success_message ), messageString ), Toast.LENGTH_SHORT ).show();
            }

            // All five flags, the Wechat share included, go back to 0 before the icon is updated.
            ConstantsParameter.sendWeiboAllStatus = 0;
            ConstantsParameter.sendWeiboSina = 0;
            ConstantsParameter.sendWeiboTencent = 0;
            ConstantsParameter.sendWeiboRenren = 0;
            ConstantsParameter.shareWechat = 0;
            activity.updateSendIcon();
        } else if ( "send_status_fail".equals( intent.getAction() ) ) {
            // Keys 1, 2 and 3 each name one network. Key 0, which is also the default when the
            // extra is missing, names every network whose flag is -1, joined as on success. Any
            // other key leaves the message empty, so no toast is shown.
            int key = intent.getIntExtra( "send_type_key", 0 );
            ConstantsParameter.sendWeiboAllStatus = -1;

            String messageString = "";
            switch ( key ) {
            case 1:
                messageString = activity.getString( R.string.sina );
                break;
            case 2:
                messageString = activity.getString( R.string.tencent );
                break;
            case 3:
                messageString = activity.getString( R.string.renren );
                break;
            case 0:
                if ( -1 == ConstantsParameter.sendWeiboSina ) {
                    messageString += activity.getString( R.string.sina );
                }
                if ( -1 == ConstantsParameter.sendWeiboTencent ) {
                    if ( -1 == ConstantsParameter.sendWeiboSina ) {
                        messageString += "、";
                    }
                    messageString += activity.getString( R.string.tencent );
                }
                if ( -1 == ConstantsParameter.sendWeiboRenren ) {
                    if ( -1 == ConstantsParameter.sendWeiboSina || -1 == ConstantsParameter.sendWeiboTencent ) {
                        messageString += "、";
                    }
                    messageString += activity.getString( R.string.renren );
                }
                break;
            }
            if ( !TextUtils.isEmpty( messageString ) ) {
                Toast.makeText( context, String.format( activity.getString( R.string.toast_sns_send_fail_message ), messageString ), Toast.LENGTH_LONG ).show();
            }
            activity.updateSendIcon();
        } else if ( "send_status_sending".equals( intent.getAction() ) ) {
            activity.updateSendIcon();
        }
    }
}
