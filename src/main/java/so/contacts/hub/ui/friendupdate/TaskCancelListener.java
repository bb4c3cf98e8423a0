/*
 * Cancels the activity's current save task, with interruption, when the progress dialog is
 * cancelled. It reads activity.saveTask rather than the task it holds.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    
	final FriendUpdateTask task;

	TaskCancelListener(FriendUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task.activity.saveTask != null) {
            task.activity.saveTask.cancel(true);
        }
    }
}
