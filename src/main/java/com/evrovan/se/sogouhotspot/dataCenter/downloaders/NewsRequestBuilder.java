/*
 * Assembles a GET URL for the app's API from a base URL, a path and named query parameters. Each
 * setter maps one setting to a short parameter name, and all setters chain, so a request reads as
 * one expression ending in build. The base is AppConfig.getServerUrl() unless setServerUrl gave
 * another.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import android.net.Uri;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a GET request of the app's own API: server URL + path, and each setting as a query
 * parameter. The server URL is AppConfig's unless one is set.
 */
public class NewsRequestBuilder {
    private String serverUrl;
    /**
     * Empty by default, so build uses the base URL alone.
     */
    private String path = "";
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public NewsRequestBuilder setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public NewsRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public NewsRequestBuilder addParam(String key, String value) {
        // A repeated key replaces its earlier value but keeps its first position in the query.
        params.put(key, value);
        return this;
    }

    public NewsRequestBuilder setRequestType(String requestType) {
        return addParam("req_type", requestType);
    }

    public NewsRequestBuilder setDeviceId(String deviceId) {
        return addParam("mid", deviceId);
    }

    public NewsRequestBuilder setAppVersion(String appVersion) {
        return addParam("v", appVersion);
    }

    public NewsRequestBuilder setChannel(String channel) {
        return addParam("channel", channel);
    }

    public NewsRequestBuilder setGid(String gid) {
        return addParam("gid", gid);
    }

    public NewsRequestBuilder setNetworkType(String networkType) {
        return addParam("net", networkType);
    }

    public NewsRequestBuilder setAppId(String appId) {
        return addParam("appid", appId);
    }

    public NewsRequestBuilder setDataType(String dataType) {
        return addParam("dt", dataType);
    }

    public NewsRequestBuilder setScreenWidth(int width) {
        // Numbers are sent as decimal text; width 1080, for example, becomes w=1080.
        return addParam("w", String.valueOf(width));
    }

    public NewsRequestBuilder setScreenHeight(int height) {
        return addParam("h", String.valueOf(height));
    }

    public NewsRequestBuilder setMediaName(String mediaName) {
        return addParam("media", mediaName);
    }

    public NewsRequestBuilder setReferer(String referer) {
        return addParam("refer", referer);
    }

    public NewsRequestBuilder setNightMode(ThemeManager.NightMode nightMode) {
        // Sends 1 only for NIGHT_MODE, and 0 for every other mode.
        return addParam("night", String.valueOf(nightMode == ThemeManager.NightMode.NIGHT_MODE ? 1 : 0));
    }

    public NewsRequestBuilder setThemeId(int themeId) {
        return addParam("theme", String.valueOf(themeId));
    }

    /** The same setting as setNetworkType, under the name other callers use. */
    public NewsRequestBuilder setNetType(String netType) {
        return setNetworkType(netType);
    }

    public String build() {
        String base = serverUrl != null ? serverUrl : AppConfig.getServerUrl();
        Uri.Builder builder = Uri.parse(base + path).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Parameters set to null are left out of the query entirely.
            if (e.getValue() != null) {
                // Values are percent-escaped, so a channel of "a b" is sent as a%20b.
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
