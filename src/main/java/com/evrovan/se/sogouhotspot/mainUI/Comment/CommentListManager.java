/*
 * Holds a process-wide list of listeners without duplicates; refresh calls reloadComments on each
 * one in registration order.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every open comment list to reload, e.g. after a reply was posted.
 */
public class CommentListManager {
    private static final CommentListManager instance = new CommentListManager();
    private final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void reloadComments();
    }

    public static CommentListManager getInstance() {
        return instance;
    }

    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        // Iterates over a copy, so a listener may unregister during reloadComments.
        for (Listener l : new ArrayList<>(listeners)) {
            l.reloadComments();
        }
    }
}
