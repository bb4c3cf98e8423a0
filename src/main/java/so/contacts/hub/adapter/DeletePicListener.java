/*
 * Handles the single option of the delete dialog shown for a picture. Choosing it removes the
 * picture from every group in the adapter's shared list and deletes its local record. It then adds
 * the message id to MsgSender's pending ids, deletes that group message and closes the dialog. Any
 * other position does nothing and leaves the dialog open.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.circle.GroupMessageManager;
import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.widget.CommonDialog;

class DeletePicListener implements AdapterView.OnItemClickListener {
    final CirclePicAdapter adapter;

    private final CommonDialog  dialog;

    private final CirclePic pic;

    DeletePicListener(CirclePicAdapter adapter, CirclePic pic, CommonDialog dialog) {
        this.adapter = adapter;
        this.pic = pic;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // The list is refreshed once for each group that held the picture.
            for (PicGroup group : adapter.groups) {
                if (group.pics.contains(pic)) {
                    group.pics.remove(pic);
                    adapter.notifyDataSetChanged();
                }

            }

            CirclePicService.deleteLocalPic(pic._id);
            MsgSender.getInstance().getPendingIds().add(pic.msg_id);
            GroupMessageManager.deleteMessage(pic.msg_id);
            dialog.dismiss();
        }

    }
}
