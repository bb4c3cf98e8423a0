/*
 * Receives the outcome of SnsShareHelper.postStatus, started by performAction action 4, and
 * reports it on the activity's UI thread through a toast runnable.
 */
package so.contacts.hub.adapter;

import android.os.Message;

import com.obvezo.core.bean.Status;

import so.contacts.hub.core.Config;

class ShareCallBack implements Config.CallBack {
    final StatusListAdapter adapter;
    private final Status status;
    
    ShareCallBack(StatusListAdapter target,Status s) {
        adapter = target;
        status = s;
    }
    
    @Override
    public void onFail(String message) {
        // Skips the toast when the activity is gone or finishing, so no toast is built on a dead
        // context.
        if (adapter.activity != null && !adapter.activity.isFinishing()) {
            adapter.activity.runOnUiThread(new ShareFailToast(this));
        }
    }

    @Override
    public void onFinish(Object object) {
    }

    @Override
    public void onSuccess(String message) {
        // Success is reported only if uiHandler also exists; otherwise neither the message nor the
        // toast is sent.
        if (adapter.activity != null && !adapter.activity.isFinishing() && adapter.activity.uiHandler != null) {
            Message msg = new Message();
            msg.obj = status;
            msg.what = 6;
            adapter.activity.uiHandler.sendMessage(msg);
            adapter.activity.runOnUiThread(new ShareSuccessToast(this));
        }
        
    }
}
