/*
 * First entry of the image viewer's more menu: it closes the menu, then calls the activity's
 * savePicToLocal.
 */
package so.contacts.hub.ui.circle;

import android.view.View;

class ImageMenuOneClickListener implements View.OnClickListener
{
    final ImageDetailActivity activity;
    
    ImageMenuOneClickListener( final ImageDetailActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick( View v )
    {
        activity.moreMenu.dismiss();
        activity.savePicToLocal();
    }
}
