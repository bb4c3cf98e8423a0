/*
 * An ImageView that copies every bitmap set on it into the namecard fragment's photo view, so
 * whatever fills it also updates the card photo.
 */
package so.contacts.hub.ui.person;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapImageView extends ImageView
{
    final NamecardFragment  fragment;
    
    public BitmapImageView(NamecardFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        fragment.photoView.setImageBitmap(bm);
    }
}
