/*
 * Puts the fragment's loaded bitmaps on screen: the icon bitmap goes into the photo view and the
 * photo bitmap becomes the header background, so it must run on the UI thread.
 */
package so.contacts.hub.ui.person;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ApplyAvatarRunnable implements Runnable
{

    final NamecardFragment fragment;
    
    ApplyAvatarRunnable(NamecardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.photoView.setImageBitmap(fragment.iconBitmap);
        Drawable drb = new BitmapDrawable(fragment.photoBitmap);
        fragment.headView.setBackgroundDrawable(drb);
    }
}
