/*
 * Acts on the picture menu. Position 0 saves and downloads the picture, reporting to the adapter's
 * handler with what value 11 and the adapter's circle id. Position 1 removes the picture from the
 * shared groups and deletes its local record, without touching messages. Both close the dialog;
 * any other position is ignored.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.widget.CommonDialog;

class PicMenuListener implements AdapterView.OnItemClickListener {
    final CirclePicAdapter adapter;

    private final CommonDialog  dialog;

    private final CirclePic pic;

    PicMenuListener(CirclePicAdapter adapter, CirclePic pic, CommonDialog dialog) {
        this.adapter = adapter;
        this.pic = pic;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // circleId is null when the adapter was built in fragment mode.
                CirclePicService.savePicAndDownload(adapter.activity, pic, adapter.handler, 11, adapter.circleId);
                dialog.dismiss();
                break;
            case 1:
                for (PicGroup group : adapter.groups) {
                    if (group.pics.contains(pic)) {
                        group.pics.remove(pic);
                        adapter.notifyDataSetChanged();
                    }

                }
                CirclePicService.deleteLocalPic(pic._id);
                dialog.dismiss();
                break;

            default:
                break;
        }

    }
}
