/*
 * A process-wide singleton that collects handlers, each one only once.
 */
package com.evrovan.toptennews.utils;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the handlers that app-wide messages are handed to; only the main process registers one.
 */
public class Dispatcher {
    private static final Dispatcher instance = new Dispatcher();

    /**
     * A copy-on-write list: a reader iterating it sees a fixed snapshot while another thread
     * registers a handler.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static Dispatcher getInstance() {
        return instance;
    }

    public void register(Handler handler) {
        // contains and add are two separate steps. Equality is Handler's equals, which is identity
        // unless a subclass overrides it.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }
}
