package com.obvezo.core.image.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

// Background query loop
class PhotoQueryThread extends HandlerThread implements Handler.Callback {

    private static final int MESSAGE_REQUEST_LOADING = 0;

    private final ContentResolver resolver;

    private Handler handler;

    final ContactPhotoManager manager;

    /**
     * Constructs the query loop instance.
     *
     * @param resolver the content resolver to use for querying
     */
    public PhotoQueryThread(ContactPhotoManager manager, ContentResolver resolver) {
        super("ContactPhotoLoader");
        this.manager = manager;
        this.resolver = resolver;
    }

    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<Long> pendingIds = com.google.common.collect.Lists.newArrayList();
    private final ArrayList<String> pendingKeys = com.google.common.collect.Lists.newArrayList();

    private void queryPhotos() {
        manager.collectPending(pendingIds, pendingKeys);

        final int count = pendingIds.size();
        if (count == 0) {
            return;
        }

        selection.setLength(0);
        selection.append(ContactsContract.Data._ID + " IN(");
        // One placeholder per id; three ids give "_ID IN(?,?,?)".
        for (int i = 0; i < count; i++) {
            if (i != 0) {
                selection.append(',');
            }
            selection.append('?');
        }
        selection.append(')');

        Cursor c = null;
        try {
            c = resolver.query(ContactsContract.Data.CONTENT_URI, manager.projection,
                    selection.toString(), pendingKeys.toArray(ContactPhotoManager.EMPTY_STRING_ARRAY), null);
            if (c != null) {
                while (c.moveToNext()) {
                    Long idx = c.getLong(0);
                    byte[] photoBytes = c.getBlob(1);
                    manager.storeBitmap(idx, photoBytes);
                    // Ids returned by the query are removed here; whatever is left had no row.
                    pendingIds.remove(idx);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Remaining ids are the ones that were not returned by the query - either because
        // they do not exist on the contacts database or because they don't have a photo
        // associated with them.  Store them in the cache regardless so that the system does
        // not attempt to keep querying the database.
        int size = pendingIds.size();
        for (int i = 0; i < size; i++) {
            manager.storeBitmap(pendingIds.get(i), null);
        }
    }

    /**
     * Asks the thread to load the pending photos.
     */
    public void requestLoad() {
        if (handler == null) {
            // The handler is made on first use because the looper exists only after the thread has
            // started.
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
    }

    /**
     * Processes background loading requests.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Process the requested work
        queryPhotos();
        // Tells the manager to rebind views even when the batch was empty.
        manager.handler.sendEmptyMessage(ContactPhotoManager.MESSAGE_PHOTOS_LOADED);
        return true;
    }
}
