/*
 * Finishes a picture share once the server answers the share request. On success it sends the
 * server's pic id and the three URLs to the handler and rewrites the local pic row, keyed by
 * circlePicId, with status 2. On failure it passes a status-3 pic to the upload callback's
 * persistPic. That method both notifies the handler with -1 and updates the same row.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.database.PicStore;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.http.bean.SharePicRequestData;
import so.contacts.hub.http.bean.SharePicResponseData;

class SharePicResultCallback implements CallBack {
    
    private final SharePicRequestData request;
    
    final PicUploadCallback parent;
    
    private final String sourceUrl;
    
    private final int messageWhat;
    
    private final Handler handler;
    
    private final long circlePicId;
    
    SharePicResultCallback(PicUploadCallback picuploadcallback, SharePicRequestData sharepicrequestdata, Handler handler1, int i, String s, long l) {
        parent = picuploadcallback;
        request = sharepicrequestdata;
        handler = handler1;
        messageWhat = i;
        sourceUrl = s;
        circlePicId = l;
    }
    
    @Override
    public void onFail(String s) {
        // Unlike an upload failure, the failed row keeps the owner and URLs, so it can still show
        // the uploaded image.
        CirclePic circlepic = new CirclePic();
        circlepic.op_u_id = Config.getUser().op_uid;
        circlepic.pic_small_url = (new StringBuilder(String.valueOf(sourceUrl))).append("!ptsmall01").toString();
        circlepic.pic_middle_url = (new StringBuilder(String.valueOf(sourceUrl))).append("!ptsmall01").toString();
        circlepic.pic_source_url = sourceUrl;
        circlepic.status = 3;
        parent.persistPic(circlepic);
    }
    
    @Override
    public void onFinish(Object obj) {
        
    }
    
    @Override
    public void onSuccess(String s) {
        SharePicResponseData sharepicresponsedata = request.getObject(s);
        Message message = handler.obtainMessage();
        // -1 is the default, so a reply whose isSuccess is false still reaches the handler with -1
        // and no URL data. The store is not touched in that case.
        message.obj = Long.valueOf(-1L);
        message.what = messageWhat;
        if(sharepicresponsedata.isSuccess())
        {
            long l = sharepicresponsedata.pic_id;
            // The server-assigned pic_id replaces -1 as the message object.
            message.obj = Long.valueOf(l);
            message.getData().putString("source_url", sourceUrl);
            message.getData().putString("middle_url", (new StringBuilder(String.valueOf(sourceUrl))).append("!ptsmall01").toString());
            message.getData().putString("small_url", (new StringBuilder(String.valueOf(sourceUrl))).append("!ptsmall01").toString());
            PicStore picstore = Config.getCircleDBHelper().getPicStore();
            CirclePic circlepic = new CirclePic();
            // pic_c_time is read as epoch milliseconds by Date and formatted in the device's
            // default time zone.
            circlepic.c_time_s = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(sharepicresponsedata.pic_c_time));
            circlepic.op_u_id = Config.getUser().op_uid;
            circlepic.pic_small_url = (new StringBuilder(String.valueOf(sourceUrl))).append("!ptsmall01").toString();
            circlepic.pic_middle_url = (new StringBuilder(String.valueOf(sourceUrl))).append("!ptsmall01").toString();
            circlepic.pic_source_url = sourceUrl;
            circlepic.status = 2;
            // The row found by the local circlePicId is written with the server id in its id
            // field.
            circlepic.id = l;
            picstore.updatePic((new StringBuilder()).append(circlePicId).toString(), circlepic);
        }
        // On success the message goes out after the store update, so the row already holds status
        // 2 when the handler reads it.
        handler.sendMessage(message);
    }
}
