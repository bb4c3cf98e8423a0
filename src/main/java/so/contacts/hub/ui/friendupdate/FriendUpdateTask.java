/*
 * An AsyncTask that saves every unhandled update in the activity's list. onPreExecute shows a
 * cancelable progress dialog whose cancel goes through TaskCancelListener. The background step
 * dispatches each unhandled entry that has a contact, adds the ids to activity.selectedIds,
 * reports them and marks them done in the database. onPostExecute refreshes the list, disables the
 * save button and dismisses the dialog. It shares the activity's updates, selectedIds, adapter,
 * saveButton and progressDialog fields with the other classes here.
 */
package so.contacts.hub.ui.friendupdate;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.ProgressDialog;

// 保存数据任务
class FriendUpdateTask extends AsyncTask<Void, Void, Void> {
    
    final FriendUpdateMoreActivity activity;
    
    FriendUpdateTask(FriendUpdateMoreActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
    	return updateFriendsInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
    	refreshViews(result);
    }

    protected Void updateFriendsInBackground(Void... params) {
        
        // 保存提交服务器
        UserUpdateNotifyHandler helper = new UserUpdateNotifyHandler(activity);
        List<Long> ids = new ArrayList<Long>();
        for (UserUpdateNotifyInfo info : activity.updates) {
            // Only entries with is_do 0 and a loaded contact are saved. The isCancelled check
            // stops any further dispatches once the dialog is cancelled.
            if (info.is_do == 0 && info.contact != null && !isCancelled()) {
                ids.add(info.id);
                helper.dispatch(info, false);
                Log.d("FriendUpdateActivity", "doFriendUpdate:" + info.id);
            }
        }

        // 更新数据库
        if (!isCancelled() && ids.size() > 0) {
            // Created lazily because SaveMaterialClickListener may already have made it, and both
            // add to the same list.
            if (activity.selectedIds == null) {
                activity.selectedIds = new ArrayList<Long>();
            }
            activity.selectedIds.addAll(ids);
            Log.d("FriendUpdateActivity", "reportDoUserUpdate");
            helper.reportDone(ids, true);
            Log.d("FriendUpdateActivity", "batchSave");
            Config.getDatabaseHelper().getUserUpdateNotifyDao().markDoneByIds(ids);
        }

        return null;
    }

    protected void refreshViews(Void result) {
    	
    	super.onPostExecute(result);

        // 刷新列表
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        
        // 禁用按钮
        activity.saveButton.setEnabled(false);
        // 128 out of 255 leaves the disabled button at about half opacity.
        activity.saveButton.getBackground().setAlpha(128);

        // 关闭进度条
        if (activity.progressDialog != null && activity.progressDialog.getWindow() != null
                && activity.progressDialog.isShowing()) {
            // Any exception from dismiss is swallowed so that closing the dialog cannot crash the
            // task.
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (activity.progressDialog != null && activity.progressDialog.getWindow() != null
                && activity.progressDialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPreExecute() {
    	
        super.onPreExecute();
        
        // 显示进度条
        activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.dilog_save));
        // Cancelable lets the back key cancel the save, while canceledOnTouchOutside false keeps
        // stray taps outside the dialog from doing so.
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setOnCancelListener(new TaskCancelListener(this));
        activity.progressDialog.setCanceledOnTouchOutside(false);
    }
}
