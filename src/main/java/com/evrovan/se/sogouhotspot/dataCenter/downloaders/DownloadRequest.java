/*
 * Collects the pieces of one server request through chained setters and turns them into a URL.
 * Parameters are kept in insertion order and added to the query. The host is passed through
 * HostProvider so it can be redirected. Method, format, timeouts and agent are only stored here,
 * for whoever sends the request.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import android.net.Uri;

import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to an app server: its address, the parameters and who asks (session, device,
 * channel), the timeouts and the user agent. The setters chain.
 */
public class DownloadRequest {
    /** Request methods: parameters in the query of a GET. */
    public static final int METHOD_GET = 1;
    /** Response formats: a JSON object. */
    public static final int FORMAT_JSON = 1;

    private String server;
    /**
     * Insertion order is the query order; putting an existing name again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private int requestMethod = METHOD_GET;
    private int responseFormat = FORMAT_JSON;
    /**
     * Zero until set, as is readTimeout; agent stays null until set.
     */
    private int connectTimeout;
    private int readTimeout;
    private String agent;

    public DownloadRequest setServer(String server) {
        this.server = server;
        return this;
    }

    public DownloadRequest setSession(String session) {
        return putParam("session", session);
    }

    public DownloadRequest setDeviceId(String deviceId) {
        return putParam("did", deviceId);
    }

    public DownloadRequest setChannel(String channel) {
        return putParam("channel", channel);
    }

    public DownloadRequest setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public DownloadRequest setResponseFormat(int responseFormat) {
        this.responseFormat = responseFormat;
        return this;
    }

    public DownloadRequest putIntParam(String name, int value) {
        return putParam(name, String.valueOf(value));
    }

    /** A null value is sent empty. */
    public DownloadRequest putParam(String name, String value) {
        // The name still appears in the query, as name= with nothing after it.
        params.put(name, value == null ? "" : value);
        return this;
    }

    public DownloadRequest setConnectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public DownloadRequest setReadTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public DownloadRequest setAgent(String agent) {
        this.agent = agent;
        return this;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public int getResponseFormat() {
        return responseFormat;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getAgent() {
        return agent;
    }

    /**
     * The address with its host put through HostProvider (so a setting can point it at another
     * server) and every parameter in the query.
     */
    public String getUrl() {
        // setServer must have been called first; the server's scheme, path and any existing query
        // are kept.
        Uri uri = Uri.parse(server);
        Uri.Builder builder = uri.buildUpon()
                .encodedAuthority(HostProvider.getInstance(null).resolve(uri.getAuthority()));
        for (Map.Entry<String, String> param : params.entrySet()) {
            // appendQueryParameter escapes each name and value and adds them after any query the
            // server string already carries.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
