/*
 * Keeps, in one shared instance, the set of channels that have offline data. LoadTask runs load on
 * a background thread, which queries the offline state table for channels whose count is above
 * zero. It then hands the same instance to its callback on the main thread. Until a load finishes,
 * isPreloaded answers false for every channel.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import android.database.Cursor;
import android.os.AsyncTask;

import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.db.tables.OfflineStateTable;

import java.util.HashSet;
import java.util.Set;

/**
 * The offline preload record: which channels have been downloaded for offline reading. It lives in
 * news14.db and is read with LoadTask, off the main thread.
 */
public class PreloadState {
    private static final PreloadState instance = new PreloadState();

    /**
     * Guarded by the instance's lock, and only replaced as a whole by load.
     */
    private final Set<String> preloaded = new HashSet<>();

    public interface LoadCallback {
        void onLoaded(PreloadState state);
    }

    /** Reads the record in the background and calls back on the main thread. */
    public static class LoadTask extends AsyncTask<Void, Void, PreloadState> {
        private final PreloadState state;
        private final LoadCallback callback;

        public LoadTask(PreloadState state, LoadCallback callback) {
            this.state = state;
            this.callback = callback;
        }

        @Override
        protected PreloadState doInBackground(Void... params) {
            state.load();
            return state;
        }

        @Override
        protected void onPostExecute(PreloadState result) {
            callback.onLoaded(result);
        }
    }

    public static PreloadState getInstance() {
        return instance;
    }

    public synchronized boolean isPreloaded(String category) {
        return preloaded.contains(category);
    }

    /**
     * The query and the cursor reads run without the lock, and the set is swapped under it
     * afterward. A reader therefore sees either the old list or the complete new one, never a
     * half-filled set.
     */
    private void load() {
        Set<String> found = new HashSet<>();
        Cursor cursor = FavoriteDb.getDbHelper(AppConfig.getContext()).getReadableDatabase().query(
                OfflineStateTable.TABLE, new String[]{"category"}, "count > 0", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                found.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        synchronized (this) {
            preloaded.clear();
            preloaded.addAll(found);
        }
    }
}
