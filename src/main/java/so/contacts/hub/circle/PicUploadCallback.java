/*
 * Drives a picture share after the file upload answers. On success it builds the public URL from
 * the upload reply and posts a share request, and SharePicResultCallback finishes the job. On
 * upload failure it marks the local pic row with status 3. persistPic is shared with the share
 * callback, so a failure at either step notifies the handler with -1 and updates the same row,
 * keyed by circlePicId.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import so.contacts.hub.businessbean.PicInfo;
import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.http.bean.SharePicRequestData;

class PicUploadCallback implements CallBack {
    
    private final CirclePic pic;
    
    private final String uid;
    
    private final Handler handler;
    
    private final int messageWhat;
    
    private final long circlePicId;
    
    @Override
    public void onFail(String s) {
        // The replacement pic carries only status 3. Its other fields stay at their defaults when
        // written over the row.
        CirclePic circlepic = new CirclePic();
        circlepic.status = 3;
        persistPic(circlepic);
    }
    
    @Override
    public void onFinish(Object obj) {
        
    }
    
    @Override
    public void onSuccess(String s) {
        // The URL is the configured server base plus everything after the first "^" in the reply.
        // For "x^/a.jpg" that gives base + "/a.jpg". With no "^", indexOf is -1 and substring(0)
        // keeps the whole reply.
        String s1 = (new StringBuilder(Config.Instance().getApplication().getString(R.string.pic_server_url))).append(s.substring(1 + s.indexOf("^"))).toString();
        PicInfo picinfo = new PicInfo();
        picinfo.source_url = s1;
        // The middle and small URLs get the same "!ptsmall01" suffix.
        picinfo.middle_url = (new StringBuilder(String.valueOf(s1))).append("!ptsmall01").toString();
        picinfo.small_url = (new StringBuilder(String.valueOf(s1))).append("!ptsmall01").toString();
        picinfo.msg_id = pic.msg_id;
        // uid must parse as a long, or NumberFormatException is thrown here and no share request
        // is posted.
        SharePicRequestData sharepicrequestdata = new SharePicRequestData(Long.parseLong(uid), "", picinfo);
        Config.asynPost(sharepicrequestdata.getData(), new SharePicResultCallback(this, sharepicrequestdata, handler, messageWhat, s1, circlePicId));
    }
    
    PicUploadCallback(CirclePic circlepic, String s, Handler handler1, int i, long l) {
        pic = circlepic;
        uid = s;
        handler = handler1;
        messageWhat = i;
        circlePicId = l;
    }
    
    /**
     * The handler is told -1 before the store is updated, so a receiver that reads the store at
     * once may still see the old row.
     */
    final void persistPic(CirclePic circlepic) {
        Message message = handler.obtainMessage();
        message.obj = Long.valueOf(-1L);
        message.what = messageWhat;
        handler.sendMessage(message);
        // The row key is circlePicId written as a decimal string, e.g. 42 becomes "42".
        Config.getCircleDBHelper().getPicStore().updatePic((new StringBuilder()).append(circlePicId).toString(), circlepic);
    }
}
