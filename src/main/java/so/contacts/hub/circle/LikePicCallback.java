/*
 * Reports a like request to a Handler under one what code, in three shapes the handler can tell
 * apart. On success, msg.obj holds response.status and the bundle holds c_page. A refused request
 * leaves obj null and puts error_remark in the bundle. A failed request sends an empty message.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.LikePicRequest;
import so.contacts.hub.http.bean.LikePicResponse;

class LikePicCallback implements CallBack {
    private final LikePicRequest request;
    private final Handler handler;
    private final int what;
    private final int page;

    LikePicCallback(LikePicRequest request, Handler handler, int what, int c_page) {
        this.request = request;
        this.handler = handler;
        this.what = what;
        page = c_page;
    }

    @Override
    public void onFail(String result) {
        // Empty message: obj is null and the bundle has neither c_page nor error_remark.
        handler.sendEmptyMessage(what);
    }

    @Override
    public void onFinish(Object arg0) {
    }

    @Override
    public void onSuccess(String result) {
        LikePicResponse response = request.getObject(result);
        if (response.isSuccess()) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = response.status;
            msg.getData().putInt("c_page", page);
            handler.sendMessage(msg);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.getData().putString("error_remark", response.error_remark);
            handler.sendMessage(msg);
        }
    }
}
