/*
 * Clears the whole update list once the user confirms. onClick deletes the rows from the local
 * store, empties the activity's shared list and shows the empty view, then posts a delete request
 * whose reply comes back through the Config.CallBack methods. The request is kept in a field
 * because onSuccess needs it to parse the reply. onFail shows the server's remark when there is
 * one and stays silent otherwise.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyRequest;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyResponse;
import so.contacts.hub.widget.CommonDialog;

/**
 * OK of the dialog that MaterialUpdateActivity.confirmSaveAll shows, whose message is the
 * "clear all" text: every listed update is deleted locally first, the list is emptied, and then
 * the server is asked to delete the same ids; its answer only shows a toast.
 */
class SaveAllConfirmListener implements View.OnClickListener, Config.CallBack
{
    private final CommonDialog dialog;

    final MaterialUpdateActivity activity;

    /**
     * Set in onClick just before the post; onSuccess parses the reply with it.
     */
    private DeleteUserUpdateNotifyRequest request;

    SaveAllConfirmListener(MaterialUpdateActivity activity, CommonDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // Ids are gathered before the list is cleared below, and the same list feeds both the
        // local delete and the server request.
        List<Long> ids = activity.collectIds(activity.notifyInfos, false);
        Config.getDatabaseHelper().getUserUpdateNotifyDao().deleteByIds(ids);

        activity.notifyInfos.clear();
        activity.pushCount = 0;
        if (activity.adapter != null)
        {
            activity.adapter.notifyDataSetChanged();
        }
        activity.updateSectionVisibility();
        activity.listView.setVisibility(View.GONE);
        activity.emptyContainer.setVisibility(View.VISIBLE);

        request = new DeleteUserUpdateNotifyRequest(ids);
        Config.asynPost(request.getData(), this);
    }

    @Override
    public void onSuccess(String content)
    {
        DeleteUserUpdateNotifyResponse response = request.getObject(content);
        if (response != null && response.isSuccess())
        {
            Toast.makeText(activity, R.string.message_clear_update_result_success, Toast.LENGTH_LONG).show();
        }
        else
        {
            // A reply that fails to parse or is rejected ends up here; a null remark shows no
            // toast.
            onFail(response != null ? response.error_remark : null);
        }
    }

    @Override
    public void onFail(String msg)
    {
        if (msg != null)
        {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFinish(Object obj)
    {
        // Config reports only through onSuccess and onFail; there is nothing left to do here.
    }
}
