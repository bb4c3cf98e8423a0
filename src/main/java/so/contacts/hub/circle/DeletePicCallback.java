/*
 * Turns the result of a picture-delete request into one Handler message under the given what code.
 * msg.obj is true only when the server response reports success; in that case the local rows for
 * picId are deleted first and the bundle also carries c_page. In every other case msg.obj is
 * false.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.DeletePicRequest;
import so.contacts.hub.http.bean.DeletePicResponse;

class DeletePicCallback implements CallBack {
    private final DeletePicRequest request;
    private final Handler handler;
    private final int what;
    private final long picId;
    private final int page;

    DeletePicCallback(DeletePicRequest request, Handler handler, int what, long picId, int c_page) {
        this.request = request;
        this.handler = handler;
        this.what = what;
        this.picId = picId;
        page = c_page;
    }

    @Override
    public void onFail(String result) {
        // A transport failure gets the same false reply as a refused delete, with no c_page.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = false;
        handler.sendMessage(msg);
    }

    /**
     * Does nothing, so onFail and onSuccess send the only replies.
     */
    @Override
    public void onFinish(Object arg0) {
    }

    @Override
    public void onSuccess(String result) {
        DeletePicResponse response = request.getObject(result);
        Message msg = handler.obtainMessage();
        msg.what = what;
        if (response.isSuccess()) {
            Config.getCircleDBHelper().getPicStore().deletePicsByPicId(picId);
            msg.obj = true;
            msg.getData().putInt("c_page", page);
        } else {
            msg.obj = false;
        }
        handler.sendMessage(msg);
    }
}
