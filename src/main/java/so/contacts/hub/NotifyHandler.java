/*
 * Handler that acts on three message codes and ignores any other. 9100 shows the circle
 * notification. 9102 rebroadcasts the fields of a MsgInfo as a REFRESH_MSG_STATUS intent. 9105
 * requests a contact sync and stamps the current time as the last sync time. SyncCheckTask is the
 * code that posts 9105, through app.mainHandler.
 */
package so.contacts.hub;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.SyncTimeStore;

class NotifyHandler extends Handler {
    final ContactsApp app;

    NotifyHandler(ContactsApp app) {
        this.app = app;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9100:
                Log.i("notify_test", "handleMessage..");
                this.app.showCircleNotification();
                break;
            case 9102:
                Intent intent = new Intent();
                intent.setAction(ConstantsParameter.REFRESH_MSG_STATUS);
                // setPackage limits delivery to receivers inside the app's own package, so other
                // installed apps do not get the message fields.
                intent.setPackage(this.app.getPackageName());
                // For code 9102, msg.obj must be a MsgInfo. Any other object fails this cast with
                // a ClassCastException, and a null obj fails at the first getter call.
                MsgInfo messageInfo = (MsgInfo) msg.obj;
                intent.putExtra("msg_id", messageInfo.getMsg_id());
                intent.putExtra("msg_circle_jid", messageInfo.getMsg_circle_jid());
                intent.putExtra("msg_content", messageInfo.getMsg_content());
                intent.putExtra("msg_is_handler", messageInfo.getMsg_is_handler());
                intent.putExtra("msg_is_read", messageInfo.getMsg_is_read());
                intent.putExtra("msg_owner", messageInfo.getMsg_owner());
                intent.putExtra("msg_status", messageInfo.getMsg_status());
                intent.putExtra("msg_time", messageInfo.getMsg_time());
                intent.putExtra("msg_type", messageInfo.getMsg_type());
                intent.putExtra("msg_user_jid", messageInfo.getMsg_user_jid());
                this.app.sendBroadcast(intent);
                break;
            case 9105:
                ContactsUtils.requestContactSync(this.app);
                // The stamp records when the sync was requested, not when it finished. The time is
                // saved right after the request call returns.
                SyncTimeStore.saveLastSyncTime(this.app.getBaseContext(), System.currentTimeMillis());
                break;
        }
    }
}
