/*
 * Shows the delete_success toast in the fragment's activity. ShareResultCallback.onSuccess posts
 * it to the UI thread after messaging the fragment's handler.
 */
package so.contacts.hub.adapter;

import android.widget.Toast;
import so.contacts.hub.R;

class SuccessToastRunnable implements Runnable {
    final ShareResultCallback callback;

    SuccessToastRunnable(ShareResultCallback shareResultCallback) {
        this.callback = shareResultCallback;
    }

    @Override
    public void run() {
        Toast.makeText(this.callback.adapter.fragment.getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
    }
}
