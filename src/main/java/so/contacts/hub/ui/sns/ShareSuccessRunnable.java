/*
 * Runs on the UI thread after a share succeeds: it closes the progress dialog, toasts success,
 * returns an OK result describing the new post and finishes the share screen.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.Date;

import com.obvezo.core.util.DateUtils;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class ShareSuccessRunnable implements Runnable {
    final ShareTask shareTask;

    ShareSuccessRunnable(ShareTask shareTask, String content, boolean asyncStatus) {
        this.shareTask = shareTask;
        this.content = content;
        this.checked = asyncStatus;
    }

    private final String content;
    private final boolean checked;

    @Override
    public void run() {
        try {
            shareTask.activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        Toast.makeText(shareTask.activity, R.string.share_success, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        // The content is wrapped in double quotes, so hi is sent as "hi"; time is the current
        // device time formatted by DateUtils.
        intent.putExtra("content", "\"" + content + "\"");
        intent.putExtra("time", DateUtils.formatTime(new Date().getTime()));
        intent.putExtra("headurl", Config.getUser().renren_sns_avatar);
        intent.putExtra("name", Config.getUser().renren_sns_name);
        intent.putExtra("uid", Long.parseLong(Config.getUser().renren_sns_uid));
        // check is true only when the sync box was ticked and the comment call returned true.
        intent.putExtra("check", checked);
        shareTask.activity.setResult(Activity.RESULT_OK, intent);
        // finish comes after setResult so the caller receives this intent as the result.
        shareTask.activity.finish();
    }

}
