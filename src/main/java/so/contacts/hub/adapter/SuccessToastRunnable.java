package so.contacts.hub.adapter;

import android.widget.Toast;

/**
 * Shows the success toast; must run on the UI thread, so it is posted through runOnUiThread.
 */
class SuccessToastRunnable implements Runnable {
    final ShareResultCallback callback;

    SuccessToastRunnable(ShareResultCallback shareResultCallback) {
        this.callback = shareResultCallback;
    }

    @Override
    public void run() {
        Toast.makeText(this.callback.adapter.fragment.getActivity(), 2131362091, 0).show();
    }
}
