/*
 * Captures whether an update was reported and the server's reply, then on run shows a short toast
 * in the owner's activity: the success text when the reply succeeded, or the reply's error_remark
 * otherwise.
 */
package so.contacts.hub.circle;

import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.http.bean.ReportDoUserUpdateNotifyResponse;

/**
 * Runs on the UI thread after reportDone: tells the user whether the server took the report.
 */
class UpdateNotifyToast implements Runnable
{
    final UserUpdateNotifyHandler owner;
    
    private final boolean update;
    
    private final ReportDoUserUpdateNotifyResponse response;
    
    UpdateNotifyToast(UserUpdateNotifyHandler owner, boolean update,
            ReportDoUserUpdateNotifyResponse response)
    {
        this.owner = owner;
        this.update = update;
        this.response = response;
    }
    
    @Override
    public void run()
    {
        // Shows nothing when no update was reported or the activity is missing or finishing, since
        // the toast needs that activity as its context.
        if (!update || owner.activity == null || owner.activity.isFinishing())
        {
            return;
        }
        // A null response shows no toast at all.
        if (response != null && response.isSuccess())
        {
            Toast.makeText(owner.activity, R.string.contacts_userupdatenotify_done_success,
                    Toast.LENGTH_SHORT).show();
        }
        else if (response != null)
        {
            Toast.makeText(owner.activity, response.error_remark, Toast.LENGTH_SHORT).show();
        }
    }
}
