/*
 * Runs one pull of push messages on its own thread. It builds an HTTP client with the request's
 * timeouts, fetches the request's URL, then checks the HTTP code and the answer's status before
 * turning the "messages" array into EventBus posts. The request's f parameter decides whether
 * those posts are one list event or one event per message. Any failure ends the run with at most a
 * log line and no post, and since a Thread starts only once, another pull needs a new task.
 */
package com.evrovan.se.sogouhotspot.Services;

import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pulls messages from the push server on its own thread and posts them on the EventBus for
 * MsgPullService: each push message as a PushMsgEvent, or, for a top-news request (f=t), the whole
 * list as one TopNewsEvent. The answer is {"status":0,"index":n,"messages":[{...}, ...]}.
 */
public class PushPullTask extends Thread {
    private static final String TAG = PushPullTask.class.getSimpleName();

    /**
     * Never changes during the run; its URL, timeouts, agent and f parameter decide everything the
     * thread does.
     */
    private final DownloadRequest request;

    public PushPullTask(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // A fresh client per run, so each pull uses exactly the millisecond timeouts its own
        // request carries.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        Request.Builder http = new Request.Builder().url(request.getUrl());
        // Without an agent the request goes out with OkHttp's default User-Agent.
        if (request.getAgent() != null) {
            http.header("User-Agent", request.getAgent());
        }
        // try-with-resources closes the response on every path, the early returns included.
        try (Response response = client.newCall(http.build()).execute()) {
            if (!response.isSuccessful()) {
                Logger.e(TAG, "push pull failed: HTTP " + response.code());
                return;
            }
            JSONObject answer = new JSONObject(response.body().string());
            // A missing status reads as -1, so only an explicit 0 lets messages through; any other
            // answer is dropped without a log line.
            if (answer.optInt("status", -1) != 0) {
                return;
            }
            JSONArray messages = answer.optJSONArray("messages");
            if (messages == null) {
                return;
            }
            // With f=t everything goes out as one event, so subscribers get the whole list and its
            // index together, each entry re-serialised as JSON text.
            if ("t".equals(request.getParam("f"))) {
                MsgPullService.TopNewsEvent event = new MsgPullService.TopNewsEvent();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < messages.length(); i++) {
                    list.add(messages.getJSONObject(i).toString());
                }
                event.messages = list;
                // An answer without index gives 0.
                event.mIndex = answer.optInt("index", 0);
                EventBus.getDefault().post(event);
            } else {
                // One event per message, posted in array order; an entry that is not an object
                // throws, and the catch then skips it and every later entry.
                for (int i = 0; i < messages.length(); i++) {
                    MsgPullService.PushMsgEvent event = new MsgPullService.PushMsgEvent();
                    event.payload = messages.getJSONObject(i).toString();
                    EventBus.getDefault().post(event);
                }
            }
        } catch (Exception e) {
            // Network or format trouble: the next pull tries again.
            Logger.e(TAG, "push pull failed: " + e);
        }
    }
}
