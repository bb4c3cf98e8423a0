/*
 * Reads from the local picture store the pics posted by the user with this id and passes the list
 * to the handler. The store is queried by operating user here, not by circle.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.CirclePic;

class CirclePicQueryTask implements Runnable {
    
    private final String userId;
    
    private final int messageWhat;
    
    private final Handler handler;
    
    CirclePicQueryTask(String s, int i, Handler handler1) {
        userId = s;
        messageWhat = i;
        handler = handler1;
    }
    
    @Override
    public void run() {
        List<CirclePic> list = Config.getCircleDBHelper().getPicStore().getPicsByOpUser(userId);
        // Same delivery as the circle loader: the list rides in obj under the caller's messageWhat
        // code.
        Message message = new Message();
        message.what = messageWhat;
        message.obj = list;
        handler.sendMessage(message);
    }
}
