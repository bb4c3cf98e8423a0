/*
 * Static entry points for a circle's picture wall. queryPics, loadOlderPics, refreshPics and
 * prefetchPics each start a task on a new thread that reads PicStore and posts PicGroup lists to
 * the caller's Handler; sendPicsToHandler does the same read on the calling thread. Like, info and
 * delete requests go out through Config.asynPost, and their callbacks reply to a Handler, passing
 * back the c_page value they were given. The static Thread fields remember the latest thread of
 * each kind, and only loadOlderPics reads its field to avoid starting an overlapping run.
 */
package so.contacts.hub.circle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.upload.ImageTask;

import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;

import so.contacts.hub.core.Config;
import so.contacts.hub.database.PicStore;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.http.bean.DeletePicRequest;
import so.contacts.hub.http.bean.GetPicInfoRequest;
import so.contacts.hub.http.bean.LikePicRequest;

public class CirclePicService {
    /**
     * Latest older-pictures loader. Its liveness is checked so that overlapping calls don't start
     * two loads.
     */
    static Thread loadOlderThread = null;

    static Thread refreshThread = null;

    static Thread addPicsThread = null;
    
    static Thread prefetchThread = null;

    public static long countPics(Context context, String circleId, String cids) {
        return Config.getCircleDBHelper().getPicStore().findPicId(circleId, cids);
    }

    /**
     * Every call starts a new thread; the thread previously stored in addPicsThread is left
     * running.
     */
    public static void queryPics(int queryType, Context context, String circleId,
            long lastLoadCursor, Handler replyHandler, int messageWhat) {
        addPicsThread = new Thread(new QueryPicsTask(queryType, circleId, lastLoadCursor,
                messageWhat, replyHandler));
        addPicsThread.start();
    }

    public static void deleteLocalPic(long id) {
        Config.getCircleDBHelper().getPicStore().deletePicById(id);
    }

    /*
     * 点赞
     */
    public static void likePic(long picId, Handler handler, int what, int c_page) {
        // c_page goes through the callback, so the handler gets back the page value it passed in.
        LikePicRequest request = new LikePicRequest(picId);
        HttpEntity httpUrl = request.getData();
        // 异步给赞
        Config.asynPost(httpUrl, new LikePicCallback(request, handler, what, c_page));
    }

    /*
     * 检测点赞详情
     */
    public static void getPicInfo(long picId, String uid, Handler handler, int what, int c_page) {
        // uid is handed to PicLikeCheckCallback along with the request, and the result reaches
        // handler under what.
        GetPicInfoRequest request = new GetPicInfoRequest(picId);
        HttpEntity httpUrl = request.getData();
        // 异步处理
        Config.asynPost(httpUrl, new PicLikeCheckCallback(request, uid, handler, what, c_page));
    }

    public static void deletePic(Context context, long picId, Handler handler, int what, int c_page) {
        DeletePicRequest request = new DeletePicRequest(picId);
        HttpEntity httpUrl = request.getData();
        // Local rows are removed only in DeletePicCallback, after the server reports success.
        Config.asynPost(httpUrl, new DeletePicCallback(request, handler, what, picId, c_page));
    }

    public static void loadOlderPics(Context context, String circleId, long lastPicId,
            Handler replyHandler, int messageWhat) {
        // 上一次加载还在进行时不再重复启动
        if (loadOlderThread == null || !loadOlderThread.isAlive()) {
            loadOlderThread = new Thread(new LoadOlderPicsTask(circleId, lastPicId, messageWhat,
                    replyHandler));
            loadOlderThread.start();
        }
    }

    public static void refreshPics(Context context, String circleId, Handler replyHandler,
            int messageWhat) {
        if (refreshThread != null) Thread.interrupted();
        refreshThread = new Thread(new CirclePicLoadTask(circleId, messageWhat, replyHandler));
        refreshThread.start();
    }
    
    public static void prefetchPics(Context context, String circleId, Handler replyHandler,
            int messageWhat) {
        if (prefetchThread != null) Thread.interrupted();
        prefetchThread = new Thread(new CirclePicQueryTask(circleId, messageWhat, replyHandler));
        prefetchThread.start();
    }

    public static void savePics(Context context, String circleId, List<CirclePic> pics) {
        Config.getCircleDBHelper().getPicStore().savePics(pics, circleId);
    }

    public static void savePicAndDownload(Context context, CirclePic pic, Handler picHandler,
            int circleWall_upload_sucess, String circle_id) {
        PicStore picStore = Config.getCircleDBHelper().getPicStore();
        // Sets status to 1 and saves the picture by its local _id before fetching its thumbnail.
        pic.status = 1;
        picStore.updatePic(String.valueOf(pic._id), pic);
        downloadPicThumb(context, pic, picHandler, circleWall_upload_sucess, circle_id);
    }

    public static void sendPicsToHandler(int queryType, Context context, String circle_id, long maxId,
            Handler replyHandler, int messageWhat) {
        // Same read as QueryPicsTask but on the calling thread. The groups are sorted, and hasMore
        // asks PicStore whether the circle holds pictures beyond the last picture of the last
        // group. With no groups, hasMore stays false and msg.obj holds the empty or null list.
        PicStore picDao = Config.getCircleDBHelper().getPicStore();
        List<PicGroup> groups = picDao.queryPicGroups(queryType, circle_id, maxId);
        boolean hasMore = false;
        if (groups != null && groups.size() > 0) {
            Collections.sort(groups, new KeyDescStaticComparator());
            // The last group must hold at least one picture; an empty group would make get(-1)
            // throw.
            PicGroup group = groups.get(groups.size() - 1);
            List<CirclePic> pics = group.pics;
            {
                // 获取本组最后一个照片
                CirclePic pic = pics.get(pics.size() - 1);
                hasMore = picDao.hasMorePics(circle_id, pic.id);
            }
        }
        Message msg = new Message();
        msg.what = messageWhat;
        msg.obj = groups;
        msg.getData().putBoolean("hasMore", hasMore);
        replyHandler.sendMessage(msg);
    }

    private static void downloadPicThumb(Context context, CirclePic pic, Handler picHandler,
            int circleWall_upload_sucess, String circle_id) {
        final long _id = pic._id;
        final String pic_small_url = pic.pic_small_url;
        // ImageTask runs with the user's op_uid and the small picture URL. PicUploadCallback gets
        // the picture, circle id and _id, and reports under circleWall_upload_sucess.
        new ImageTask(context, _id + "", new PicUploadCallback(pic, circle_id, picHandler,
                circleWall_upload_sucess, _id)).execute(Config.getUser().op_uid, pic_small_url);
    }
}
