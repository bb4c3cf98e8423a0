/*
 * A map from each url to the handlers waiting on it, guarded by the queue's lock. add claims a
 * url, waitersOf copies the waiters for progress messages, and finish hands them over and releases
 * the url. Between add returning true and the call to finish, further adds only join the list.
 */
package com.obvezo.core.image.loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The urls being loaded and the handlers waiting for each, so one url is loaded by one task
 * however many views ask for it.
 */
class RequestQueue {

    private final HashMap<String, List<DisplayHandler>> waiting = new HashMap<String, List<DisplayHandler>>();

    /**
     * Adds handler to the waiters of url; true when url was not being loaded yet, so the caller
     * must start its load.
     */
    synchronized boolean add(String url, DisplayHandler handler) {
        List<DisplayHandler> handlers = waiting.get(url);
        boolean first = handlers == null;
        if (first) {
            handlers = new ArrayList<DisplayHandler>();
            waiting.put(url, handlers);
        }
        // A null handler still claims the url but is sent no message.
        if (handler != null) {
            handlers.add(handler);
        }
        return first;
    }

    /** The handlers waiting for url; url is no longer being loaded. */
    synchronized List<DisplayHandler> finish(String url) {
        List<DisplayHandler> handlers = waiting.remove(url);
        // An empty list when the url was never added, so callers can loop over it without a null
        // check.
        return handlers != null ? handlers : new ArrayList<DisplayHandler>();
    }

    /** The handlers waiting for url, which is still loading. */
    synchronized List<DisplayHandler> waitersOf(String url) {
        List<DisplayHandler> handlers = waiting.get(url);
        // A copy, so callers can send messages without holding the lock while adds change the
        // list.
        return handlers != null ? new ArrayList<DisplayHandler>(handlers) : new ArrayList<DisplayHandler>();
    }
}
