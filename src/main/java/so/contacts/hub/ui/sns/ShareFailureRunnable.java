/*
 * Runs on the UI thread after a share fails: it closes the progress dialog, sets an OK result
 * intent describing the attempted post and toasts a failure message, but leaves the share screen
 * open.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.Date;

import com.obvezo.core.util.DateUtils;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class ShareFailureRunnable implements Runnable {
    final ShareTask shareTask;

    ShareFailureRunnable(ShareTask shareTask, String content, boolean asyncStatus) {
        this.shareTask = shareTask;
        this.content = content;
        this.checked = asyncStatus;
    }

    private final String content;
    private final boolean checked;

    @Override
    public void run() {
        // The dismiss call is wrapped so an exception from it cannot stop the result from being
        // set.
        try {
            shareTask.activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.putExtra("content", "\"" + content + "\"");
        intent.putExtra("time", DateUtils.formatTime(new Date().getTime()));
        intent.putExtra("headurl", Config.getUser().renren_sns_avatar);
        intent.putExtra("name", Config.getUser().renren_sns_name);
        // parseLong throws NumberFormatException if the stored uid is not a decimal number, and
        // the result is then never set.
        intent.putExtra("uid", Long.parseLong(Config.getUser().renren_sns_uid));
        // check is the comment-sync outcome that ShareTask passes in as asyncStatus.
        intent.putExtra("check", checked);
        shareTask.activity.setResult(Activity.RESULT_OK, intent);
        Toast.makeText(shareTask.activity, R.string.share_failure, Toast.LENGTH_LONG).show();
    }

}
