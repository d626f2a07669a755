/*
 * Runs the app update flow on one shared instance. checkUpdate posts this build's version code to
 * the update endpoint and reports either an UpdateInfo or a failure. downloadUpdate starts a
 * DownloadTask for the APK that UpdateInfo names, and cancelDownload stops the latest such task.
 * That task is the only state kept between calls, so a check needs nothing from an earlier one,
 * but a download needs an UpdateInfo that a check returned.
 */
package com.evrovan.se.sogouhotspot.Util;

import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadTask;
import com.evrovan.se.sogouhotspot.net.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;

/**
 * The app's updates: asks the app's server whether a version newer than this one is out and
 * downloads its APK. Every callback comes on the main thread.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    /**
     * The latest task downloadUpdate started; a new download replaces this reference without
     * stopping the old task.
     */
    private DownloadTask downloadTask;

    public interface UpdateListener {
        void onUpdateResult(UpdateInfo updateInfo);

        void onUpdateFailed();
    }

    /**
     * A newer version as the server tells it: what changed and where its APK is.
     */
    public static class UpdateInfo {
        private final String url;
        private final String changeLog;

        /**
         * Package-private, so only the check's answer creates one, and its url cannot be set from
         * outside.
         */
        UpdateInfo(String url, String changeLog) {
            this.url = url;
            this.changeLog = changeLog;
        }

        public String getChangeLog() {
            return changeLog;
        }
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * The server answers a newer version than the one sent with its APK's url, else with none;
     * none, an unreadable answer and no answer all end in onUpdateFailed.
     */
    public void checkUpdate(final UpdateListener listener, boolean userInitiated) {
        // The version code goes as the only form field, with no extra headers.
        HttpRequester.getInstance().post("http://" + AppConfig.API_HOST + "/v1/update",
                Collections.singletonMap("version_code", String.valueOf(com.evrovan.toptennews.config.AppConfig.getVersionCode())),
                Collections.<String, String>emptyMap(), new HttpRequester.Callback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject json = new JSONObject(body);
                            // Only the presence of url marks a newer version; a missing changelog
                            // becomes the empty string.
                            if (json.has("url")) {
                                listener.onUpdateResult(new UpdateInfo(json.getString("url"), json.optString("changelog")));
                                return;
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object is logged, then falls through to
                            // onUpdateFailed below.
                            Logger.d("UpdateManager", "bad answer: " + body);
                        }
                        // Reached both when url is absent and after a parse error, so every answer
                        // ends in exactly one callback.
                        listener.onUpdateFailed();
                    }

                    @Override
                    public void fail(String msg) {
                        listener.onUpdateFailed();
                    }
                });
    }

    /**
     * Downloads the version's APK into the app's own download folder, which the app's FileProvider
     * hands to the installer; visible downloads are the ones the user watches.
     */
    public void downloadUpdate(boolean visible, UpdateInfo updateInfo, boolean allowMobile,
                               DownloadTask.DownloadTaskListener listener) {
        downloadTask = new DownloadTask(listener, DownloadTask.DownloadType.AppUpdate, "update.apk");
        // A fixed name under files/download, so every update download targets the same path.
        File apk = new File(SeNewsApplication.getAppContext().getFilesDir(), "download/update.apk");
        downloadTask.execute(visible, updateInfo.url, updateInfo.url, apk.getPath(), "");
    }

    /**
     * Stops the download under way; its listener hears nothing more.
     */
    public void cancelDownload() {
        // Only the last task started is cancelled; before any download this does nothing.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }
}
