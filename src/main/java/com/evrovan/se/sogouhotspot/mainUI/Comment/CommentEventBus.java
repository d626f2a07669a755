/*
 * One process-wide instance keeps the last draft and a list of listeners. Setting the draft stores
 * it first, then calls every listener with it. Registering the same listener twice is ignored, so
 * each one hears a change once.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the comment draft between the open pages of one article, so the bar of each shows what
 * was typed in any of them.
 */
public class CommentEventBus {
    private static final CommentEventBus instance = new CommentEventBus();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Starts empty; a page opened later reads the last broadcast text through getDraft.
     */
    private String draft = "";

    public interface Listener {
        void onComposeTextChanged(String text);
    }

    public static CommentEventBus getInstance() {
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

    public void broadcastComposeText(String text) {
        draft = text;
        // Listeners are called on a copy, so one may unregister itself inside the callback without
        // breaking the loop.
        for (Listener l : new ArrayList<>(listeners)) {
            l.onComposeTextChanged(text);
        }
    }

    public void setDraft(String text) {
        broadcastComposeText(text);
    }

    public String getDraft() {
        return draft;
    }
}
