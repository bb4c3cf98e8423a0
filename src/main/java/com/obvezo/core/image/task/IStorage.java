package com.obvezo.core.image.task;

/**
 * A store of cached images by key, as ImageTaskManager hands it out.
 */
public interface IStorage {

    /** Drops the image of key from memory and disk, so it is loaded anew. */
    void remove(String key);
}
