/*
 * Handles the reply to a picture-info request and reports whether the given user has liked the
 * picture. On success it scans the like list for the user, then sends one message carrying that
 * flag, the like count and the page it was asked for. On failure it sends a fixed empty message
 * instead.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.GetPicInfoRequest;
import so.contacts.hub.http.bean.GetPicInfoResponse;
import so.contacts.hub.http.bean.GetPicInfoResponse$CirclePicLike;

class PicLikeCheckCallback implements CallBack {
    
    private final GetPicInfoRequest request;
    
    private final String userId;
    
    private final Handler handler;
    
    private final int messageWhat;
    
    private final int page;
    
    @Override
    public void onFail(String s) {
        // Sends only the bare code 1019, with no page or counts, so the receiver cannot tell which
        // page failed.
        handler.sendEmptyMessage(1019);
    }
    
    @Override
    public void onFinish(Object obj) {
        
    }
    
    @Override
    public void onSuccess(String s) {
    	GetPicInfoResponse getpicinforesponse = request.getObject(s);
        // When the response reports failure, no message is sent at all. The handler then hears
        // nothing for this request.
        if(getpicinforesponse.isSuccess())
        {
            List list = getpicinforesponse.cpd.cpld_list;
            boolean flag = false;
            // Linear search that stops at the first like whose op_u_id equals userId. For likes by
            // users "7" and "9" and userId "9", the flag is true after two steps.
            Iterator iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                if(userId.equals(((GetPicInfoResponse$CirclePicLike)iterator.next()).op_u_id))
                {
                    flag = true;
                    break;
                }
            } while(true);
            Message message = handler.obtainMessage();
            message.what = messageWhat;
            message.getData().putBoolean("islove", flag);
            // love_count is the size of the whole like list, whether or not the user is in it.
            message.getData().putInt("love_count", list.size());
            message.getData().putInt("c_page", page);
            handler.sendMessage(message);
        }
    }
    
    /**
     * Argument order matters: i is the reply message code and j is the page, echoed back as
     * c_page.
     */
    PicLikeCheckCallback(GetPicInfoRequest getpicinforequest, String s, Handler handler1, int i, int j) {
        request = getpicinforequest;
        userId = s;
        handler = handler1;
        messageWhat = i;
        page = j;
    }
}
