/*
 * Runs on the UI thread after a failed connect: shows the error as a long toast and sets the
 * follow button's label back to the following string.
 */
package so.contacts.hub.ui.person;

import android.widget.Toast;

import so.contacts.hub.R;

class ShowErrorRunnable implements Runnable
{
    private final String error;
    final ConnectCallback callback;
    
    ShowErrorRunnable(ConnectCallback callback, String error)
    {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run()
    {
        Toast.makeText(callback.fragment.getActivity(), error, Toast.LENGTH_LONG).show();
        callback.fragment.followButton.setText(R.string.following);
    }
}
