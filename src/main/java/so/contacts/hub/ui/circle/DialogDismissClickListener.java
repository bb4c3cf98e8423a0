/*
 * Click handler that only dismisses the given CommonDialog and leaves the image viewer's state
 * untouched.
 */
package so.contacts.hub.ui.circle;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DialogDismissClickListener implements View.OnClickListener
{
    final ImageDetailActivity activity;
    private final CommonDialog dialog;
    
    DialogDismissClickListener( final ImageDetailActivity activity , final CommonDialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick( View v )
    {
        dialog.dismiss();
    }
}
