/*
 * Second entry of the image viewer's more menu: it closes the popup first, then calls
 * showDeleteDialog on the activity.
 */
package so.contacts.hub.ui.circle;

import android.view.View;

class ImageMenuTwoClickListener implements View.OnClickListener
{
    final ImageDetailActivity activity;
    
    ImageMenuTwoClickListener( final ImageDetailActivity activity )
    {
        
        this.activity = activity;
    }
    
    @Override
    public void onClick( View v )
    {
        
        activity.moreMenu.dismiss();
        activity.showDeleteDialog();
    }
}
