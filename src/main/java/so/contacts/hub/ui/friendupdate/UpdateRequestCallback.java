/*
 * Receives the reply to the update request through Config.CallBack. onSuccess parses it with the
 * request kept from construction and passes an accepted reply to activity.handleResponse. Any
 * other reply goes to onFail, which starts a FetchRunnable thread stored in
 * activity.refreshThread.
 */
package so.contacts.hub.ui.friendupdate;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.UserUpdateNotifyRequest;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;

/**
 * Server reply to the update request of MaterialUpdateActivity. An accepted reply is stored and
 * shown through ResponseRunnable; a failed or rejected one falls back to the updates already
 * stored, so the loading view does not stay up.
 */
class UpdateRequestCallback implements Config.CallBack
{
    final MaterialUpdateActivity activity;

    private final UserUpdateNotifyRequest request;

    UpdateRequestCallback(MaterialUpdateActivity activity, UserUpdateNotifyRequest request)
    {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(String content)
    {
        UserUpdateNotifyResponse response = request.getObject(content);
        if (response != null && response.isSuccess())
        {
            activity.handleResponse(response);
        }
        else
        {
            // onFail does not read the remark, so a rejected reply gets the same fallback as a
            // network failure.
            onFail(response != null ? response.error_remark : null);
        }
    }

    @Override
    public void onFail(String msg)
    {
        activity.refreshThread = new Thread(new FetchRunnable(activity));
        activity.refreshThread.start();
    }

    @Override
    public void onFinish(Object obj)
    {
        // Config reports only through onSuccess and onFail; there is nothing left to do here.
    }
}
