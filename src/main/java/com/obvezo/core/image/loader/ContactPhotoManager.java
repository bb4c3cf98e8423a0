package com.obvezo.core.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads contact photos in batches on one background thread and binds them to waiting views on the
 * handler's thread.
 */
public class ContactPhotoManager implements Handler.Callback {

    static final String[] EMPTY_STRING_ARRAY = new String[0];

    private static final int MESSAGE_QUERY_PHOTOS = 1;
    static final int MESSAGE_PHOTOS_LOADED = 2;

    /**
     * The resource ID of the image to be used when the photo is unavailable.
     */
    private final int placeholderResId;

    private final Context context;

    final String[] projection = {
            ContactsContract.Data._ID,
            ContactsContract.Data.DATA15
    };

    /**
     * Cache of photo entries by data id.
     */
    private final ConcurrentHashMap<Long, PhotoEntry> entries =
            new ConcurrentHashMap<Long, PhotoEntry>();

    /**
     * Map of image views to the data ids they wait for.
     */
    private final ConcurrentHashMap<ImageView, Long> viewIds =
            new ConcurrentHashMap<ImageView, Long>();

    /**
     * Thread that runs the background query loop.
     */
    private PhotoQueryThread queryThread;

    /**
     * Incidates whether the manager is paused.
     */
    private boolean paused;

    /**
     * Incidates whether a request is pending.
     */
    private boolean queryScheduled;

    final Handler handler = new Handler(this);

    public ContactPhotoManager(Context context, int placeholderResId) {
        this.placeholderResId = placeholderResId;
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MESSAGE_QUERY_PHOTOS:
                // Cleared first so a new request arriving while this one runs can schedule another
                // query.
                queryScheduled = false;
                if (!paused) {
                    // The query thread starts lazily on the first query that runs while not
                    // paused.
                    if (queryThread == null) {
                        queryThread = new PhotoQueryThread(this, context.getContentResolver());
                        queryThread.start();
                    }
                    queryThread.requestLoad();
                }
                break;
            case MESSAGE_PHOTOS_LOADED:
                if (!paused) {
                    updatePendingViews();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Stores the supplied bitmap in cache.
     */
    void storeBitmap(long id, byte[] bitmap) {
        // While paused, results are dropped; their entries stay in the loading state.
        if (paused) {
            return;
        }

        // Even if returned bitmap is bad, we want to store it so that we will
        // not keep trying to load the bitmap every time.
        PhotoEntry photoEntry = new PhotoEntry();
        photoEntry.state = PhotoEntry.STATE_LOADED;
        if (bitmap != null) {
            try {
                Bitmap b = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, null);
                if (b != null) {
                    photoEntry.bitmapRef = new SoftReference<Bitmap>(b);
                }
            } catch (OutOfMemoryError e) {
                // Do nothing - the photo will appear to be missing in the cache
            }
        }

        entries.put(id, photoEntry);
    }

    /**
     * Gathers unknown photos from the views.
     */
    void collectPending(ArrayList<Long> ids, ArrayList<String> selectionKeys) {
        // Both lists are reused by the caller, so they are emptied before each batch.
        ids.clear();
        selectionKeys.clear();
        for (Long id : viewIds.values()) {
            final PhotoEntry entry = entries.get(id);
            // Only waiting entries move to loading, so an id shared by several views is queried
            // once per batch.
            if (entry != null && entry.state == PhotoEntry.STATE_WAITING) {
                entry.state = PhotoEntry.STATE_LOADING;
                ids.add(id);
                selectionKeys.add(id.toString());
            }
        }
    }

    /**
     * Returns true when the view got its final image, a photo or the placeholder for a known
     * missing photo; false means it must wait for a load.
     */
    private boolean bindView(ImageView imageView, long id) {
        PhotoEntry entry;
        entry = entries.get(id);

        if (entry == null) {
            entry = new PhotoEntry();
            entries.put(id, entry);
        } else if (entry.state == PhotoEntry.STATE_LOADED) {
            if (entry.bitmapRef == null) {
                imageView.setImageResource(placeholderResId);
                return true;
            }

            Bitmap bm = entry.bitmapRef.get();
            if (bm != null) {
                imageView.setImageBitmap(bm);
                return true;
            }

            // The softly referred bitmap was collected; drop the reference.
            entry.bitmapRef = null;
        }

        imageView.setImageResource(placeholderResId);
        entry.state = PhotoEntry.STATE_WAITING;

        return false;
    }

    private void scheduleQuery() {
        // Collapses repeated calls into one pending query message.
        if (!queryScheduled) {
            queryScheduled = true;
            handler.sendEmptyMessage(MESSAGE_QUERY_PHOTOS);
        }
    }

    private void updatePendingViews() {
        Iterator<ImageView> iterator = viewIds.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView imageView = iterator.next();
            long id = viewIds.get(imageView);
            if (bindView(imageView, id)) {
                // Bound views leave the map; the rest keep the query loop going until all are
                // served.
                iterator.remove();
            }
        }

        if (!viewIds.isEmpty()) {
            scheduleQuery();
        }
    }
}
