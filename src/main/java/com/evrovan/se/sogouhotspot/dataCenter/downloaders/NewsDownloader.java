/*
 * Sends one API request, built by NewsRequestBuilder, on a new thread through an OkHttpClient
 * shared by all instances, then posts the caller's event. The URL is built on the calling thread
 * before the worker starts.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one request of the app's own API on a worker thread, puts the JSON answer into the event
 * and posts the event on EventBus (json stays null on failure).
 */
public class NewsDownloader {
    /**
     * Created lazily, under the class lock, by client().
     */
    private static OkHttpClient client;

    private final NewsRequestBuilder builder;
    private final DownloadEvent event;

    public NewsDownloader(NewsRequestBuilder builder, DownloadEvent event) {
        this.builder = builder;
        this.event = event;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void start() {
        final String url = builder.build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // A non-2xx answer or an empty body leaves json as it was, which is null
                        // for a fresh event.
                        if (response.isSuccessful() && response.body() != null) {
                            event.json = new JSONObject(response.body().string());
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    // A network error and a body that is not a JSON object both end here.
                    event.json = null;
                }
                // Posted from the worker thread whether or not the call worked; subscribers learn
                // the outcome from json.
                EventBus.getDefault().post(event);
            }
        }, "news-downloader").start();
    }

    /** The same as start(), under the name other callers use. */
    public void execute() {
        start();
    }
}
