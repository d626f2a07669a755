/*
 * Tracks running downloads by URL in one shared instance. startDownload records the caller's
 * callback and asks it for a task. notifyFinished drops the task, its progress and its callback,
 * then tells the callback. Every method holds the instance lock, so the callbacks run while that
 * lock is held.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import android.content.Context;

import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one download task per URL: a second request for a URL still downloading starts nothing.
 * The caller creates and starts the task (DownloadCallback.onCreateTask); the task reports back
 * through notifyFinished and updateProgress.
 */
public class DownloadManager {

    public interface DownloadCallback {
        DownloadTask onCreateTask(String urlKey);

        void onTaskRemoved(String urlKey);
    }

    private static DownloadManager instance;

    /**
     * Keyed by URL; a key present here blocks any further start for that URL.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private final Map<String, DownloadCallback> callbacks = new HashMap<String, DownloadCallback>();
    private final Map<String, int[]> progress = new HashMap<String, int[]>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The URL is the task's key. Only url and callback decide what happens; the other values
     * describe the download for reporting.
     */
    public synchronized void startDownload(String url, String savePath, String suffix, String trackId, int position,
                                           Context context, DownloadCallback callback,
                                           StatisticsReporter.ContentSource source, String extra, int adType,
                                           int from, boolean notify) {
        // Only a recorded task blocks a new start. If onCreateTask returned null, nothing is
        // recorded, and a later call asks the callback again.
        if (tasks.containsKey(url)) {
            return;
        }
        callbacks.put(url, callback);
        DownloadTask task = callback.onCreateTask(url);
        if (task != null) {
            tasks.put(url, task);
        }
    }

    /**
     * The task of key is done; its callback hears that it is gone.
     */
    public synchronized void notifyFinished(String key, String path) {
        tasks.remove(key);
        progress.remove(key);
        // The callback is removed before it is called, so a repeated notifyFinished for the same
        // key calls onTaskRemoved only once.
        DownloadCallback callback = callbacks.remove(key);
        if (callback != null) {
            callback.onTaskRemoved(key);
        }
    }

    public synchronized void updateProgress(String key, int total, int done) {
        // Stored as {total, done}; for example, {2048, 512} after a quarter of a 2048-byte file.
        progress.put(key, new int[]{total, done});
    }
}
