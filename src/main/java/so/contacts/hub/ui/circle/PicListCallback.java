/*
 * Receives the server reply to a GetPicListByOverIdRequest for the image viewer. A successful
 * reply with pictures saves them under the circle's local id and sets autoLoad, which
 * ImageDetailHandler checks before clearing its list, then calls loadPicsByLocalId. A successful
 * but empty reply means the picture is gone, so the viewer shows a notice and closes.
 */
package so.contacts.hub.ui.circle;

import android.util.Log;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.GetPicListByOverIdRequest;
import so.contacts.hub.http.bean.GetPicListByOverResponse;

class PicListCallback implements CallBack
{
    final ImageDetailActivity activity;
    private final GetPicListByOverIdRequest request;
    
    PicListCallback( final ImageDetailActivity activity , final GetPicListByOverIdRequest request )
    {
        this.activity = activity;
        this.request = request;
    }
    
    @Override
    public void onSuccess( String response )
    {
        
        GetPicListByOverResponse res = request.getObject(response);
        // A reply that is not successful is ignored here, and onFail only writes a log line.
        if (res.isSuccess())
        {
            if (res.pic_list != null && res.pic_list.size() > 0)
            {
                CirclePicService.savePics(activity, activity.circleLocalId, res.pic_list);
                activity.autoLoad = true;
                activity.loadPicsByLocalId();
            }
            else
            {
                Toast.makeText(activity, R.string.circle_pic_has_deleted, Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
            }
        }
    }
    
    @Override
    public void onFinish( Object obj )
    {
    
    }
    
    @Override
    public void onFail( String msg )
    {
        Log.i("safeng", "msg:" + msg);
    }
}
