/*
 * Reacts to image upload steps: 0 shows the loaded preview, 1 reports an upload result, 2 rejects
 * a non-image file and closes the screen.
 */
package so.contacts.hub.ui.circle;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UploadImgHandler extends Handler {
    final UploadImgActivity activity;
    
    UploadImgHandler(UploadImgActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        
        switch (msg.what) {
            case 0:
                // The progress dialog closes even when no bitmap was decoded.
                if (activity.sourceBitmap != null) {
                    activity.previewView.setImageBitmap(activity.sourceBitmap);
                }
                activity.progressDialog.dismiss();
                break;
            case 1:
                // msg.obj must be a Long: 0 or less counts as failure and clears isBusy, a
                // positive value counts as success and sets it, and a null obj fails on unboxing.
                activity.startTime = (Long) msg.obj;
                if (activity.startTime <= 0) {
                    activity.isBusy = false;
                    Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    activity.isBusy = true;
                    Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                activity.progressDialog.dismiss();
                Toast.makeText(activity, "格式错误，请选择图片文件", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
        }
    }
}
