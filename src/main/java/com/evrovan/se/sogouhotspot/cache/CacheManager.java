/*
 * Measures and empties the app's internal and external cache directories on background threads,
 * and reports each result through EventBus as a CacheEvent. It also remembers the last measured
 * total. A caller gets the previous size synchronously and waits for the event to get an
 * up-to-date figure. Status 0 marks a plain count, and status 1 marks a count taken after
 * cleaning.
 */
package com.evrovan.se.sogouhotspot.cache;

import android.content.Context;

import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.event.CacheEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Size and cleaning of the app's cache folders, where the image loaders and the web pages keep
 * their files. Both walk the folders off the main thread and answer with a CacheEvent.
 */
public class CacheManager {
    /**
     * Written by the worker threads after each count and read by getCacheSize; it holds the
     * combined total of both directories.
     */
    private static long lastSize;

    /**
     * The size known now (0 before the first count); a fresh count follows as CacheEvent(0, size).
     */
    public static long getCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(0);
            }
        }).start();
        return lastSize;
    }

    /**
     * Deletes what the cache folders hold, then posts CacheEvent(1, what is left).
     */
    public static void cleanCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File dir : dirs()) {
                    walk(dir, true);
                }
                post(1);
            }
        }).start();
    }

    private static void post(int status) {
        long size = 0;
        for (File dir : dirs()) {
            size += walk(dir, false);
        }
        lastSize = size;
        EventBus.getDefault().post(new CacheEvent(status, size));
    }

    private static File[] dirs() {
        Context context = SeNewsApplication.getAppContext();
        // getExternalCacheDir() can return null when external storage is unavailable; walk treats
        // a null directory as size 0.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * Bytes of the files under dir; with delete set they are deleted on the way (dir itself stays).
     */
    private static long walk(File dir, boolean delete) {
        long size = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The recursion runs first so that a subfolder is emptied before its own delete,
                // since File.delete removes only empty directories.
                size += child.isDirectory() ? walk(child, delete) : child.length();
                if (delete) {
                    child.delete();
                }
            }
        }
        return size;
    }
}
