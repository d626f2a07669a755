/*
 * Builds and sends one HTTP request with a shared OkHttp client and reports the result back on the
 * main thread. start() first calls prepare(), then builds the url through buildUrl(), which
 * subclasses may override. It adds the optional User-Agent and Host headers and the form body,
 * then queues the call. A 200 answer delivers its body text to onSuccess; any other status, or an
 * I/O error, goes to onFailure with a code.
 */
package com.evrovan.se.sogouhotspot.data.request;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request: GET http://host/path?params, or a form POST when a body is set. start() sends
 * it on OkHttp's threads and hands the answer to the callback on the main thread. Built with a
 * whole url instead, the url is kept in host and path stays null.
 */
public class BaseRequest {
    /**
     * One client serves all requests, so connections and threads are shared; the timeouts are 15 s
     * to connect and 20 s per read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    protected ContentValues params;
    protected String host;
    protected String path;
    protected RequestCallback callback;

    private String postBody;
    private String userAgent;
    /**
     * When set, this replaces the Host header that would otherwise be taken from the url.
     */
    private String hostHeader;

    public BaseRequest(String host, String path, ContentValues params, RequestCallback callback) {
        this.host = host;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    public BaseRequest(String url, RequestCallback callback) {
        this(url, null, null, callback);
    }

    /** A non-null body makes the request a form POST. */
    public void setPostBody(String postBody) {
        this.postBody = postBody;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setHostHeader(String hostHeader) {
        this.hostHeader = hostHeader;
    }

    /** Called by start() before the url is built; subclasses fill late fields here. */
    public void prepare() {
    }

    protected String buildUrl() {
        if (path == null) {
            return host;
        }
        return "http://" + host + "/" + path + "?" + buildQuery(params);
    }

    protected static String buildQuery(ContentValues values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                // Null values are left out entirely rather than sent as empty values.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(encode(entry.getValue().toString()));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public void start() {
        prepare();
        Request.Builder builder = new Request.Builder().url(buildUrl());
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (hostHeader != null) {
            builder.header("Host", hostHeader);
        }
        if (postBody != null) {
            // Setting a body switches the method to POST, and the query params still go on the
            // url.
            builder.post(RequestBody.create(FORM, postBody));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts and unreachable hosts both arrive here, so callers cannot tell them
                // apart.
                deliver(null, RequestCallback.ERROR_IO);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only exactly 200 counts as success; a 204 or 404 goes to onFailure with that
                    // status.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // Reading the body can itself fail with an IOException partway through,
                        // and that also reports ERROR_IO.
                        deliver(response.body().string(), 0);
                    } else {
                        deliver(null, response.code());
                    }
                } catch (IOException e) {
                    deliver(null, RequestCallback.ERROR_IO);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** The same as start(), under the name other callers use. */
    public void execute() {
        start();
    }

    private void deliver(final String body, final int code) {
        // Without a callback the answer is discarded, although the request has still been sent.
        if (callback == null) {
            return;
        }
        // OkHttp calls back on its own worker threads, so the result is posted to the main looper
        // before the callback sees it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(code);
                }
            }
        });
    }
}
