/*
 * Acts on the photo source chosen in the upload dialog: position 0 takes a new picture with the
 * camera, position 1 picks an existing image. Both return to the room photo activity, under
 * request codes 1 and 0.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import java.io.File;

import com.obvezo.core.image.task.StorageUtils;
import so.contacts.hub.R;
import so.contacts.hub.helper.DeviceUtils;
import so.contacts.hub.widget.CommonDialog;

class PhotoSourceItemClickListener implements OnItemClickListener {
    private final CommonDialog dialog;
    /**
     * The outer listener, kept for its reference to the room photo activity.
     */
    final CameraDialogClickListener clickListener;

    PhotoSourceItemClickListener(CameraDialogClickListener clickListener, CommonDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The dialog closes first, also for positions other than 0 and 1, which do nothing else.
        dialog.dismiss();
        switch (arg2) {
            case 0:
                // Camera capture needs mounted external storage; without it a long toast reports
                // the missing card.
                if (DeviceUtils.isSdCardMounted()) {
                    File dir = StorageUtils.getDiskCacheDir(clickListener.activity, "pt_img_temp");
                    if (!dir.exists()) {
                        // mkdir creates only the last folder, so the cache directory's parent must
                        // already exist.
                        dir.mkdir();
                    }
                    // Named by the current time in milliseconds so each capture gets a new file;
                    // kept on the activity because the camera writes to it through EXTRA_OUTPUT
                    // and the result arrives later.
                    clickListener.activity.cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(clickListener.activity.cameraFile));
                    clickListener.activity.startActivityForResult(cameraIntent, 1);
                } else {
                    Toast.makeText(clickListener.activity.getBaseContext(), clickListener.activity.getBaseContext().getString(R.string.sdcard_none), Toast.LENGTH_LONG)
                            .show();
                }
                
                break;
            case 1:
                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/png,image/jpg,image/jpeg,image/gif");
                clickListener.activity.startActivityForResult(albumIntent, 0);
                break;
        }
    }
}
