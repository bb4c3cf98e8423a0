/*
 * Looks up an sns user by id on network 1 or 2, picked by the scheme's suffix. The result is
 * posted to the activity's handler as message 1, with the user in obj. A scheme matching neither
 * posts nothing.
 */
package so.contacts.hub.ui.sns;

import android.os.Message;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.core.Config;

class SnsUserFetchTask implements Runnable {
    final SnsUserInfoActivity activity;
    private final String scheme;
    private final String userId;

    SnsUserFetchTask( SnsUserInfoActivity activity , String scheme , String userId ) {
        this.activity = activity;
        this.scheme = scheme;
        this.userId = userId;
    }

    public void run() {
        // Only the end of the scheme is tested, so any text before the suffix still selects the
        // network.
        if ( scheme.endsWith( "sina.sns-app.example://" ) ) {
            SnsUser user = Config.getUser().getWeibo( 1 ).getUser( userId );
            Message msg = new Message();
            msg.what = 1;
            msg.obj = user;
            activity.handler.sendMessage( msg );
        } else if ( scheme.endsWith( "tencent.sns-app.example://" ) ) {
            SnsUser user = Config.getUser().getWeibo( 2 ).getUser( userId );
            Message msg = new Message();
            msg.what = 1;
            msg.obj = user;
            activity.handler.sendMessage( msg );
        } else if ( scheme.endsWith( "renren.sns-app.example://" ) ) {
        }
    }
}
