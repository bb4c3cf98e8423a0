/*
 * Runnable that ShareCallBack.onSuccess posts to the UI thread to show a short toast with the
 * delete_success string.
 */
package so.contacts.hub.adapter;

import android.widget.Toast;
import so.contacts.hub.R;

class ShareSuccessToast implements Runnable {
    final ShareCallBack callBack;
    
    ShareSuccessToast(ShareCallBack scb) {
        callBack = scb;
    }
    
    @Override
    public void run() {
        Toast.makeText(callBack.adapter.activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
    }
}
