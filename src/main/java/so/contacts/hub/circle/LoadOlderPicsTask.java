/*
 * Reads the picture groups that PicStore.queryOlderPicGroups returns for a circle and a picture
 * id, then posts them to a Handler with a hasMore flag. The groups are sorted with
 * KeyDescComparator, and the last picture of the last group becomes the cursor. hasMoreOlderPics
 * then decides whether stored pictures exist past that cursor.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import java.util.Collections;
import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.database.PicStore;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;

class LoadOlderPicsTask implements Runnable {
    private final String circleId;
    private final long sinceId;
    private final int messageWhat;
    private final Handler replyHandler;

    LoadOlderPicsTask(String circleId, long lastPicId, int messageWhat, Handler replyHandler) {
        this.circleId = circleId;
        // The lastPicId passed by the caller becomes the starting point of the query.
        this.sinceId = lastPicId;
        this.messageWhat = messageWhat;
        this.replyHandler = replyHandler;
    }

    @Override
    public void run() {
        // 开启独立线程去读取本地数据，然后通过Handler回调到主线程中，更新UI
        final PicStore circlePicDao = Config.getCircleDBHelper()
                .getPicStore();
        List<PicGroup> groups = circlePicDao.queryOlderPicGroups(circleId, sinceId);
        boolean hasMore = false;
        // With no groups, hasMore stays false and msg.obj holds the empty or null list. A last
        // group with no pictures would make get(-1) throw.
        if (groups != null && groups.size() > 0) {
            Collections.sort(groups, new KeyDescComparator(this));
            PicGroup group = groups.get(groups.size() - 1);
            List<CirclePic> pics = group.pics;
            {
                // 获取本组最后一个照片
                CirclePic pic = pics.get(pics.size() - 1);
                // 通过本组最后一个照片id，判断本circle下是否还有更多本地数据
                hasMore = circlePicDao.hasMoreOlderPics(circleId, pic.id);
            }
        }
        Message msg = new Message();
        msg.what = messageWhat;
        msg.obj = groups;
        // The flag travels in the message bundle under "hasMore", next to the groups in obj.
        msg.getData().putBoolean("hasMore", hasMore);
        replyHandler.sendMessage(msg);
    }
}
