/*
 * Shares one IStorage process-wide through a lazily made singleton. Code in this package sets it
 * with setStorage, and any caller can read it back with getStorage.
 */
package com.obvezo.core.image.task;

/**
 * Knows the image store most recently set up, so code outside the screens can drop a stale
 * picture from it.
 */
public class ImageTaskManager {

    private static ImageTaskManager instance;

    private IStorage storage;

    /**
     * Made under the class lock on first use, so every thread gets the same instance.
     */
    public static synchronized ImageTaskManager getInstance() {
        if (instance == null) {
            instance = new ImageTaskManager();
        }
        return instance;
    }

    synchronized void setStorage(IStorage storage) {
        this.storage = storage;
    }

    /** The store most recently set up, null before any. */
    public synchronized IStorage getStorage() {
        return storage;
    }
}
