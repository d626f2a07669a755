/*
 * Static helpers that each turn one reading event into a GET query on the feed's log path and
 * enqueue it on one shared OkHttpClient. send resolves the log host through HostProvider on every
 * call, so the server_host setting redirects the logs too. It then adds the event name and the
 * name/value pairs as query parameters. Nothing waits for or reads the answer, and failures are
 * dropped.
 */
package com.evrovan.se.sogouhotspot.mixToutiao.log;

import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reading events of mixed-feed (TT) articles, sent to the feed's log service. Each call is one
 * fire-and-forget GET; the answer is not read.
 */
public class LogRequest {

    /** The screen a duration belongs to. */
    public enum Page {
        DetailActivity
    }

    static final String LOG_HOST = "i.snssdk.com";
    static final String LOG_PATH = "service/2/app_log/";

    /**
     * One client serves all events, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void logEnter() {
        send("enter");
    }

    /** A comment/share action on a detail page of the mixed feed. */
    public static void logAction() {
        send("detail_action");
    }

    public static void logExit() {
        send("exit");
    }

    public static void logStayTime(long itemId, long groupId, long ms) {
        // The stay time is sent in milliseconds, unlike logPageDuration, which sends seconds.
        send("stay_page", "item_id", String.valueOf(itemId), "group_id", String.valueOf(groupId),
                "value", String.valueOf(ms));
    }

    public static void logPageDuration(Page page, int sec) {
        send("page_duration", "page", page.name(), "value", String.valueOf(sec));
    }

    public static void logOpen(long groupId, long itemId, long startMs) {
        send("go_detail", "group_id", String.valueOf(groupId), "item_id", String.valueOf(itemId),
                "start_time", String.valueOf(startMs));
    }

    /**
     * keyValues are name, value pairs added to the query after the event name.
     */
    static void send(String event, String... keyValues) {
        // A resolved host that does not form a valid URL makes parse return null, and the event is
        // dropped without a call.
        HttpUrl base = HttpUrl.parse("http://" + HostProvider.getInstance(null).resolve(LOG_HOST) + "/" + LOG_PATH);
        if (base == null) {
            return;
        }
        HttpUrl.Builder url = base.newBuilder().addQueryParameter("event", event);
        // send("stay_page", "item_id", "5", "group_id", "7", "value", "3000") adds
        // ?event=stay_page&item_id=5&group_id=7&value=3000; a trailing name without a value is
        // skipped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            url.addQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A lost log event changes nothing for the reader.
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the unread response hands its connection back to the client's pool.
                response.close();
            }
        });
    }
}
