/*
 * On a click in the room photo screen, logs an analytics event and builds a fresh list dialog of
 * photo sources from upload_pic_items, a new dialog each click. The choice goes to
 * PhotoSourceItemClickListener, which reaches the activity through this listener.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.R;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

class CameraDialogClickListener implements OnClickListener {
    final RoomPhotoActivity activity;

    CameraDialogClickListener(RoomPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getApplicationContext(), "room_photo_click_camera");
        final CommonDialog camera = CommonDialogFactory.getListCommonDialog(activity);
        String[] types = activity.getResources().getStringArray(R.array.upload_pic_items);
        camera.setListViewDatas(types);
        camera.setTitle(R.string.upload_pic_title);
        camera.setCanceledOnTouchOutside(true);
        // The order of upload_pic_items must match the positions PhotoSourceItemClickListener
        // switches on: 0 for the camera, 1 for the album.
        camera.setListViewItemClickListener(new PhotoSourceItemClickListener(this, camera));
        camera.show();
    }
}
