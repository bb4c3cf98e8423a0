/*
 * Handles the server reply to a request to join a circle from the share screen, parsing the reply
 * with the same request object that built it.
 */
package so.contacts.hub.ui.circle;

import android.widget.Toast;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.InviteJoinCircleRequestData;
import so.contacts.hub.http.bean.InviteJoinCircleResponseData;

class InviteCircleJoinCallback implements CallBack {
    private final InviteJoinCircleRequestData requestData;
    final ShareToRoomActivity activity;

    InviteCircleJoinCallback(ShareToRoomActivity activity, InviteJoinCircleRequestData data) {
        this.activity = activity;
        requestData = data;
    }

    @Override
    public void onFail(String msg) {
        // A transport failure only shows the message and leaves the screen open.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(Object targetObject) {
    }

    @Override
    public void onSuccess(String sourceObject) {
        // On success the returned circle_info is saved to the local circle store and a success
        // toast appears; on a refusal the server's error_remark is shown. Either way the screen
        // then finishes.
        InviteJoinCircleResponseData response = requestData.getObject(sourceObject);
        
        if (response.isSuccess()) {
            Toast.makeText(activity, "加入圈子成功", Toast.LENGTH_SHORT).show();
            Config.getCircleDBHelper().getCircleDao().save(response.circle_info);

        } else {
            Toast.makeText(activity, response.error_remark, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }
}
