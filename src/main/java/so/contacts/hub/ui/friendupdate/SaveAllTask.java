/*
 * Runs "update all" off the main thread behind a cancelable progress dialog. onPreExecute shows
 * the dialog and ties its cancel to cancel(true). doInBackground walks the activity's shared
 * update list, applies each eligible update, then reports and stores the whole batch in one go.
 * onPostExecute or onCancelled redraws the rows and closes the dialog. The activity's notifyInfos,
 * selectedIds and progressDialog are shared with the rest of the screen.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.ProgressDialog;

/**
 * "Update all" of MaterialUpdateActivity: applies every undone update that has a contact (added
 * phone, new avatar) to the phone, reports them done to the server and marks them done locally.
 * The progress dialog's back key cancels the task; updates already applied stay applied.
 */
class SaveAllTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener
{
    final MaterialUpdateActivity activity;

    SaveAllTask(MaterialUpdateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.progressDialog = ProgressDialog.show(activity,
                activity.getString(R.string.dilog_save));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        UserUpdateNotifyHandler helper = new UserUpdateNotifyHandler(activity);
        List<Long> ids = new ArrayList<Long>();
        for (UserUpdateNotifyInfo info : activity.notifyInfos)
        {
            // Checked once per item, so a cancel stops before the next update; ids gathered up to
            // then are still reported and marked done below.
            if (isCancelled())
                break;
            // Only undone updates that are not type 1 and have a contact qualify; dispatch gets
            // false here, while the single-row button in UpdateAdapter passes true.
            if (info.is_do == 0 && info.type != 1 && info.contact != null)
            {
                ids.add(info.id);
                helper.dispatch(info, false);
            }
        }

        if (ids.size() > 0)
        {
            // The batch joins selectedIds the same way a single-row apply does in
            // UpdateAdapter.onClick.
            activity.selectedIds.addAll(ids);
            helper.reportDone(ids, true);
            Config.getDatabaseHelper().getUserUpdateNotifyDao().markDoneByIds(ids);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        if (activity.adapter != null)
        {
            activity.adapter.notifyDataSetChanged();
        }
        activity.updateSectionVisibility();
        dismissProgress();
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // Rows applied before the cancel are redrawn, but unlike onPostExecute the section
        // visibility is not recomputed.
        if (activity.adapter != null)
        {
            activity.adapter.notifyDataSetChanged();
        }
        dismissProgress();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        cancel(true);
    }

    private void dismissProgress()
    {
        if (activity.progressDialog != null && activity.progressDialog.getWindow() != null
                && activity.progressDialog.isShowing())
        {
            activity.progressDialog.dismiss();
        }
    }
}
