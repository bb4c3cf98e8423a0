/*
 * Close action for the image viewer: it first calls returnDeletedPics so the ids of pictures
 * removed on this screen are handed back, then finishes the activity.
 */
package so.contacts.hub.ui.circle;

import android.view.View;

class CloseImageClickListener implements View.OnClickListener
{
    final ImageDetailActivity activity;
    
    CloseImageClickListener( final ImageDetailActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick( View v )
    {
        activity.returnDeletedPics();
        activity.finish();
    }
}
