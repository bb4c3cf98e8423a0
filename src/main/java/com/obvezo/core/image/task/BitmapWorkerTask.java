package com.obvezo.core.image.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.http.bean.CirclePic;

// Loads the bitmap for an ImageView in the background
class BitmapWorkerTask extends TaskTypes
{
    /**
     * Supplies the cache, the default bitmap, the corner flag and the early-exit flag this task
     * checks before each step.
     */
    final ImageCache owner;
    private final WeakReference<ImageView> viewRef;
    Object                                 source;

    public BitmapWorkerTask( ImageCache imageCache , ImageView imageView )
    {
        this.owner = imageCache;
        viewRef = new WeakReference<ImageView>( imageView );
    }

    // Returns the ImageView associated with this task as long as that
    // ImageView
    // is still associated with this task.
    private ImageView getBoundView()
    {
        ImageView imageView = viewRef.get();
        // A view reused for another item points at a newer task, so this task gets null and must
        // not write into it.
        return ( this != ImageCache.getBitmapWorkerTask( imageView ) ) ? null : imageView;
    }

    @Override
    protected Bitmap doInBackground( Object... params )
    {
        return loadBitmap( params );
    }

    protected void onPostExecute( Bitmap b )
    {
        // A cancelled task or an owner told to exit early never touches the view, even when a
        // bitmap was loaded.
        if ( isCancelled() || owner.exitTasksEarly )
        {
            b = null;
        }

        final ImageView imageView = getBoundView();
        if ( b != null && imageView != null )
        {
            Log.d( "ImageWorker" , "onPostExecute - setting bitmap" );
            owner.setImageBitmap( imageView , b );
        }
    }

    @Override
    protected void onPostExecute( Object result )
    {
        onPostExecute( (Bitmap)result );
    }

    protected void onCancelled( Bitmap b )
    {
        super.onCancelled( b );
        // Wakes any worker waiting on the pause lock so a cancelled task cannot stay blocked
        // there.
        synchronized ( owner.pauseWorkLock )
        {
            owner.pauseWorkLock.notifyAll();
        }
    }

    @Override
    protected void onCancelled( Object result )
    {
        onCancelled( (Bitmap)result );
    }

    protected Bitmap loadBitmap( Object... params )
    {
        Log.d( "ImageWorker" , "doInBackground - starting work" );

        // The cache key is fixed from the original argument before source is rewritten below, so
        // cache reads and writes use the caller's object even when the loader receives a url; a
        // contact without photo bytes is keyed, and loaded, by its "contactId" + raw contact id.
        source = params[ 0 ];
        String dataKey = String.valueOf( source );
        Bitmap bitmap = null;

        if ( source instanceof ObjectItem )
        {
            ObjectItem objectItem = (ObjectItem)source;
            if ( null != objectItem && !TextUtils.isEmpty( objectItem.getData1() ) )
            {
                // Id 1 or a path starting with "/" means a local file; anything else is passed on
                // as a url for processBitmap.
                if ( objectItem.get_id() != 1 && !objectItem.getData1().startsWith( "/" ) )
                {
                    source = ( (ObjectItem)source ).getData1();
                }
                else
                {
                    // must from local file
                    bitmap = ContactsUtils.loadScaledBitmap( objectItem.getData1() );
                    if ( null != bitmap )
                    {
                        // Local photos are cut down to 150 by 150 before caching.
                        bitmap = ContactsUtils.extractThumbnail( bitmap , 150 , 150 );
                    }
                }
            }
        }
        else if ( source instanceof CirclePic )
        {
            CirclePic circlePic = (CirclePic)source;
            // Status 1 or an absolute path is read from disk; any other status sends the small
            // picture url to processBitmap.
            if ( circlePic.status != 1 && !circlePic.pic_small_url.startsWith( "/" ) )
            {
                source = ( (CirclePic)source ).pic_small_url;
            }
            else
            {
                bitmap = ContactsUtils.loadScaledBitmap( circlePic.pic_small_url );
            }
        }
        else if ( source instanceof ContactsBean )
        {
            final ContactsBean user = (ContactsBean)source;
            if ( user.getPhoto() != null )
            {
                try
                {
                    bitmap = BitmapFactory.decodeByteArray( user.getPhoto() , 0 , user.getPhoto().length , null );
                }
                catch ( OutOfMemoryError e )
                {
                    bitmap = null;
                    System.gc();
                }
            }
            else
            {
                // try to get contact
                source = dataKey = "contactId" + user.getRaw_contact_id();
            }
        }

        // try the cache
        if ( null == bitmap && null != owner.imageCache && !isCancelled() && getBoundView() != null && !owner.exitTasksEarly )
        {
            bitmap = owner.imageCache.getBitmap( dataKey );
        }

        // load the contact photo or process the source
        if ( null == bitmap && !isCancelled() && getBoundView() != null && !owner.exitTasksEarly )
        {
            // try to download url(may be a local uri,from contact.)
            if ( !TextUtils.isEmpty( dataKey ) && dataKey.startsWith( "contactId" ) )
            {
                // Skips the nine characters of "contactId", so "contactId42" passes "42".
                bitmap = ContactsUtils.loadContactPhoto( owner.context , String.valueOf( dataKey.substring( 9 ) ) );
            }
            else
            {
                bitmap = owner.processBitmap( source );
            }
        }

        // round the corners if requested
        if ( null != bitmap )
        {
            if ( owner.roundCorners )
            {
                bitmap = ContactsUtils.toRoundedBitmap( bitmap , 6.0f );
            }
        }

        // Only real results reach the cache; the default bitmap is never stored under a key.
        if ( null != bitmap && owner.imageCache != null )
        {
            owner.imageCache.addBitmap( dataKey , bitmap );
        }
        else
        {
            // fall back to the default bitmap, except for contact photos
            if ( null == bitmap && !TextUtils.isEmpty( dataKey ) && !dataKey.startsWith( "contactId" )
                    && null != owner.defaultBitmap && !owner.defaultBitmap.isRecycled() )
            {
                bitmap = owner.defaultBitmap;
            }
            Log.d( "ImageWorker" , "doInBackground - process bitmap failed" );
        }

        Log.d( "ImageWorker" , "doInBackground - finished work" );

        return bitmap;
    }
}
