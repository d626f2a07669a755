/*
 * Streams one URL to a file on a background thread, reporting byte counts as it goes. The
 * arguments to execute supply the URL, key, target path and an optional track id; the first
 * argument is ignored. Each progress step and the outcome go to the listener on the main thread,
 * under both of its naming schemes. As AsyncTask does on cancel, a cancelled task reaches
 * onCancelled instead of onPostExecute, so the listener hears no outcome.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background. Parameters of execute: (Boolean unused, String url,
 * String key, String savePath, String trackId). Progress and the outcome go to the listener on
 * the main thread.
 */
public class DownloadTask extends AsyncTask<Object, Integer, Boolean> {

    public enum DownloadType {
        CommercialDownload,
        AppUpdate
    }

    /**
     * Callers listen under two sets of names (web page downloads and the app update); each event
     * is told under both, so a listener overrides only the ones it needs.
     */
    public interface DownloadTaskListener {
        default void onComplete(String url, boolean successful) {
        }

        default void onFinished(String key, String url, String path) {
        }

        default void onProgress(String key, int fileLength, int downloadedSize) {
        }

        default void onDownloadProgress(String url, int finished, int total) {
        }

        default void onDownloadComplete(String url, String filePath, String trackId) {
        }

        default void onDownloadFailed(String url, boolean silent) {
        }
    }

    private final DownloadTaskListener listener;
    /**
     * type and fileName are only stored; the transfer itself ignores them.
     */
    private final DownloadType type;
    private final String fileName;
    private String url, key, savePath, trackId;

    public DownloadTask(DownloadTaskListener listener, DownloadType type, String fileName) {
        this.listener = listener;
        this.type = type;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        url = (String) params[1];
        key = (String) params[2];
        savePath = (String) params[3];
        // The track id is optional; without a fifth argument it is empty, not null.
        trackId = params.length > 4 ? (String) params[4] : "";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length, so listeners can receive a negative
            // total.
            int total = connection.getContentLength();
            File file = new File(savePath);
            File dir = file.getParentFile();
            // Creates missing parent folders so the output stream can open the file.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int done = 0, n;
                while ((n = in.read(buffer)) > 0 && !isCancelled()) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Reports the running total after each chunk. With full 8192-byte reads, a
                    // 20000-byte file gives 8192, 16384 and then 20000.
                    publishProgress(total, done);
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancel during the loop leaves a partial file and yields false.
            return !isCancelled();
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(key, values[0], values[1]);
        // This scheme takes done before total, the reverse of onProgress.
        listener.onDownloadProgress(url, values[1], values[0]);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            listener.onFinished(key, url, savePath);
            listener.onDownloadComplete(url, savePath, trackId);
        } else {
            listener.onDownloadFailed(url, false);
        }
        listener.onComplete(url, ok);
    }
}
