/*
 * Collects a URL, a context, a callback and query values through chained setters, and build then
 * makes a BaseRequest in one pass. Each named setter stores its value as a string under a short
 * fixed key. The context is used only to reach HostProvider when building.
 */
package com.evrovan.se.sogouhotspot.net.request.builder;

import android.content.Context;
import android.net.Uri;

import com.evrovan.se.sogouhotspot.data.request.BaseRequest;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.mainUI.DetailActivity;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET of the app's own server: the url, its host resolved through HostProvider, with each
 * setting as a query parameter (named as NewsRequestBuilder names them). The answer goes to the
 * listener on the main thread.
 */
public class RequestBuilder {
    private String url;
    private Context context;
    private RequestCallback listener;
    /**
     * A LinkedHashMap keeps the setters' call order in the query. Calling a setter twice replaces
     * the value but keeps its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * String.valueOf turns a number into its digits, an enum into its toString, and null into the
     * text "null".
     */
    private RequestBuilder param(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public RequestBuilder listener(RequestCallback listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder deviceId(String deviceId) {
        return param("mid", deviceId);
    }

    public RequestBuilder screenWidth(int width) {
        return param("w", width);
    }

    public RequestBuilder screenHeight(int height) {
        return param("h", height);
    }

    public RequestBuilder newsUrl(String newsUrl) {
        return param("url", newsUrl);
    }

    public RequestBuilder channel(String channel) {
        return param("channel", channel);
    }

    public RequestBuilder from(String from) {
        return param("from", from);
    }

    public RequestBuilder source(DetailActivity.NewsType source) {
        return param("source", source);
    }

    public RequestBuilder page(String page) {
        return param("page", page);
    }

    public BaseRequest build() {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().encodedAuthority(HostProvider.getInstance(context).resolve(uri.getAuthority()));
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return new BaseRequest(builder.build().toString(), listener);
    }
}
