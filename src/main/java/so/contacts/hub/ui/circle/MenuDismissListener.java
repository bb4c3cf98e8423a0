/*
 * Clears the selected state of the viewer's more icon whenever its popup menu closes, whatever
 * caused the dismissal.
 */
package so.contacts.hub.ui.circle;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener
{
    
    final ImageDetailActivity activity;
    
    MenuDismissListener( final ImageDetailActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss( )
    {
        activity.moreIcon.setSelected(false);
    }
}
