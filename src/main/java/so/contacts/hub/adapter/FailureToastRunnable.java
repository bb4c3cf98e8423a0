/*
 * Shows the delete_failure toast in the fragment's activity; ShareResultCallback.onFail posts it
 * to the UI thread after checking the activity is still alive.
 */
package so.contacts.hub.adapter;

import android.widget.Toast;
import so.contacts.hub.R;

class FailureToastRunnable implements Runnable {
    final ShareResultCallback callback;

    FailureToastRunnable(ShareResultCallback shareResultCallback) {
        this.callback = shareResultCallback;
    }

    @Override
    public void run() {
        Toast.makeText(this.callback.adapter.fragment.getActivity(), R.string.delete_failure, Toast.LENGTH_SHORT).show();
    }
}
