/*
 * Runnable that ShareCallBack.onFail posts to the UI thread to show a short toast with the
 * delete_failure string.
 */
package so.contacts.hub.adapter;

import android.widget.Toast;
import so.contacts.hub.R;

class ShareFailToast implements Runnable {
    final ShareCallBack callBack;
    
    ShareFailToast(ShareCallBack scb) {
        callBack = scb;
    }
    
    @Override
    public void run() {
        Toast.makeText(callBack.adapter.activity, R.string.delete_failure, Toast.LENGTH_SHORT).show();
    }
}
