/*
 * Reads from the local picture store the pics it finds for the circle keyed by userId and posts
 * them to the handler as a list. The database read runs on whatever thread calls run, and only the
 * result goes to the handler.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.CirclePic;

class CirclePicLoadTask implements Runnable {
    
    private final String userId;
    
    private final int messageWhat;
    
    private final Handler handler;
    
    CirclePicLoadTask(String s, int i, Handler handler1) {
        userId = s;
        messageWhat = i;
        handler = handler1;
    }
    
    @Override
    public void run() {
        List<CirclePic> list = Config.getCircleDBHelper().getPicStore().getPicsByCircle(userId);
        // The list travels as message.obj under the caller's messageWhat code, so the receiver
        // must cast obj back to List<CirclePic>.
        Message message = new Message();
        message.what = messageWhat;
        message.obj = list;
        handler.sendMessage(message);
    }
}
