/*
 * Reports the result of a status request back to the StatusAdapter's fragment. Failure shows the
 * delete_failure toast; success also messages the fragment's handler. Both paths post their toast
 * with runOnUiThread, so the callback may be invoked from any thread.
 */
package so.contacts.hub.adapter;

import android.os.Message;

import com.obvezo.core.bean.Status;

import so.contacts.hub.core.Config;

class ShareResultCallback implements Config.CallBack {
    final StatusAdapter adapter;
    private final Status status;

    ShareResultCallback(StatusAdapter adapter, Status status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public void onFail(String message) {
        // Nothing happens once the fragment is gone or detached or its activity is finishing.
        if (!(this.adapter.fragment == null || this.adapter.fragment.getActivity() == null || this.adapter.fragment.getActivity().isFinishing())) {
            this.adapter.fragment.getActivity().runOnUiThread(new FailureToastRunnable(this));
        }
    }

    @Override
    public void onFinish(Object result) {
    }

    @Override
    public void onSuccess(String message) {
        if (!(this.adapter.fragment == null || this.adapter.fragment.getActivity() == null || this.adapter.fragment.getActivity().isFinishing() || this.adapter.fragment.handler == null)) {
            Message msg = new Message();
            msg.obj = this.status;
            // The handler gets what 6 with the status as obj before the toast; this path also
            // requires a non-null handler.
            msg.what = 6;
            this.adapter.fragment.handler.sendMessage(msg);
            this.adapter.fragment.getActivity().runOnUiThread(new SuccessToastRunnable(this));
        }
    }
}
