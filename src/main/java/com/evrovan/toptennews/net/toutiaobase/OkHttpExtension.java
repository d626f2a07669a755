/*
 * Builds an okhttp interceptor that sets a fixed User-Agent header on requests to the hosts
 * ProxyHosts selects. Every other request passes through unchanged.
 */
package com.evrovan.toptennews.net.toutiaobase;

import com.evrovan.se.sogouhotspot.Util.proxy.ProxyHosts;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the okhttp client used by Fresco adds for the toutiao hosts: the same User-Agent the feed
 * requests send (mixToutiao.ListRequest), so images come as they do for the toutiao app.
 */
public class OkHttpExtension {
    private static final String USER_AGENT = "NewsArticle/5.3.2";

    public static Interceptor get() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Only the host is checked, not the path or the scheme. header() replaces any
                // User-Agent already present rather than adding a second one.
                if (ProxyHosts.shouldProxy(request.url().host())) {
                    request = request.newBuilder().header("User-Agent", USER_AGENT).build();
                }
                return chain.proceed(request);
            }
        };
    }
}
