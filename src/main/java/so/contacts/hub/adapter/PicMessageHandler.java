/*
 * Turns a finished save-and-download into a room message. For what value 11, msg.obj must be a
 * Long file size. A positive size sends the source, middle and small URLs from the message data to
 * the adapter's room through RoomChatActivity's instance. A size of zero or less sends nothing.
 */
package so.contacts.hub.adapter;

import android.os.Handler;
import android.os.Message;

import so.contacts.hub.ui.circle.RoomChatActivity;

class PicMessageHandler extends Handler {
    final CirclePicAdapter adapter;

    PicMessageHandler(CirclePicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                long fileSize = (Long) msg.obj;
                if (fileSize > 0) {
                    String sourceUrl = msg.getData().getString("source_url");
                    String middleUrl = msg.getData().getString("middle_url");
                    String smallUrl = msg.getData().getString("small_url");
                    RoomChatActivity.getInstance().sendText(2, "", sourceUrl, middleUrl, smallUrl,
                            adapter.roomId, fileSize);
                }
                break;
            default:
                break;
        }
    }
}
