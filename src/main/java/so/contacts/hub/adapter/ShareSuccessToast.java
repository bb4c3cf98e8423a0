package so.contacts.hub.adapter;

import android.widget.Toast;

/**
 * Shows the share success toast; it must run on the UI thread.
 */
class ShareSuccessToast implements Runnable {
    final ShareCallBack callBack;
    
    ShareSuccessToast(ShareCallBack scb) {
        callBack = scb;
    }
    
    @Override
    public void run() {
        Toast.makeText(callBack.adapter.activity, 2131362091, Toast.LENGTH_SHORT).show();
    }
}
