/*
 * Handles the server's reply to a report that notifications were done. onSuccess parses the reply
 * with the request object that was sent and shows a success toast, or passes the server's error
 * remark to onFail, which shows that remark instead. Both paths skip the toast when the owner's
 * activity is null or finishing.
 */
package so.contacts.hub.circle;

import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.ReportDoUserUpdateNotifyRequest;
import so.contacts.hub.http.bean.ReportDoUserUpdateNotifyResponse;

class ReportDoCallback implements Config.CallBack
{
    /**
     * Read only for its activity, which is used as the toast context.
     */
    final UserUpdateNotifyHandler owner;
    
    private final ReportDoUserUpdateNotifyRequest request;

    ReportDoCallback(UserUpdateNotifyHandler owner, ReportDoUserUpdateNotifyRequest request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFinish(Object result)
    {
    }
    
    @Override
    public void onSuccess(String content)
    {
        ReportDoUserUpdateNotifyResponse response = request
                .getObject(content);
        if (response.isSuccess())
        {
            if (owner.activity != null && !owner.activity.isFinishing())
            {
                Toast.makeText(owner.activity,
                        R.string.contacts_userupdatenotify_done_success, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // A reply that parses but is not a success goes down the failure path, so the user
            // sees the server's remark.
            onFail(response.error_remark);
        }
    }

    @Override
    public void onFail(String message)
    {
        if (owner.activity != null && !owner.activity.isFinishing())
        {
            Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
        }
    }

}
