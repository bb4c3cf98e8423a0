/*
 * Turns a finished image upload into an avatar change by building the image URL and passing it to
 * ContactActions.updateAvatar.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.widget.Toast;

import com.upload.ImageTask;

import so.contacts.hub.core.Config.CallBack;

/**
 * 上传图片回调
 */
class UploadCallback implements CallBack {
    private final Activity activity;

    UploadCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // The part after the first ^ is appended to the base URL, so "abc^/a/b.jpg" gives the base
        // plus "/a/b.jpg". With no ^, indexOf returns -1 and the whole result is used.
        String imageUrl = ImageTask.imageBaseUrl() + result.substring(result.indexOf("^") + 1);
        ContactActions.updateAvatar(activity, imageUrl);
    }

    @Override
    public void onFinish(Object obj) {
    }

    @Override
    public void onFail(String error) {
        if (activity != null && !activity.isFinishing())
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }
}
