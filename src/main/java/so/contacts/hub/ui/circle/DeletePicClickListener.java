/*
 * Confirm button of the picture delete dialog. It asks CirclePicService to delete the picture on
 * the current page, hides the viewer's toolbar and action button, and closes the dialog.
 */
package so.contacts.hub.ui.circle;

import android.view.View;

import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.widget.CommonDialog;

class DeletePicClickListener implements View.OnClickListener
{
    
    final ImageDetailActivity activity;
    private final CommonDialog dialog;
    
    DeletePicClickListener( final ImageDetailActivity activity , final CommonDialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick( View v )
    {
        CirclePic pic = activity.picList.get(activity.currentIndex);
        // Code 1005 selects the delete-result branch of ImageDetailHandler, and that branch reads
        // the deleted page back from the message's c_page value.
        CirclePicService.deletePic(activity, pic.id, activity.handler, 1005, activity.currentIndex);
        activity.toolbar.setVisibility(View.GONE);
        activity.actionButton.setVisibility(View.GONE);
        dialog.dismiss();
    }
}
