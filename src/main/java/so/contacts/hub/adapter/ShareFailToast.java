package so.contacts.hub.adapter;

import android.widget.Toast;

/**
 * Shows the share failure toast; it must run on the UI thread.
 */
class ShareFailToast implements Runnable {
    final ShareCallBack callBack;
    
    ShareFailToast(ShareCallBack scb) {
        callBack = scb;
    }
    
    @Override
    public void run() {
        Toast.makeText(callBack.adapter.activity, 2131362092, Toast.LENGTH_SHORT).show();
    }
}
