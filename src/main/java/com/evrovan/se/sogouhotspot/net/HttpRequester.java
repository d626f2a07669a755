/*
 * Sends form POSTs and reports the outcome on the main thread. post rewrites the URL's authority
 * through HostProvider, encodes the form fields and joins the cookies into one header. It then
 * enqueues the call on a shared OkHttpClient. OkHttp's worker thread hands the outcome to deliver,
 * which posts it to the main looper. The instance is created lazily under a class lock.
 */
package com.evrovan.se.sogouhotspot.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts to the app's own server. The host goes through HostProvider, so a setting can point it
 * at another server; the callbacks run on the main thread, as they touch views.
 */
public class HttpRequester {
    private static HttpRequester instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    public interface Callback {
        void onSuccess(String body);

        void fail(String msg);
    }

    public void post(String url, Map<String, String> form, Map<String, String> cookies, final Callback callback) {
        Uri uri = Uri.parse(url);
        // The scheme, path and query stay as given; only the host part is swapped for what
        // HostProvider resolves, and that value is used as already encoded.
        String target = uri.buildUpon()
                .encodedAuthority(HostProvider.getInstance(null).resolve(uri.getAuthority()))
                .build().toString();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        // Pairs are joined as key=value with "; " between them, so {IPLOC=x} gives "IPLOC=x". The
        // order is the map's iteration order, and an empty map still sets the header, with an
        // empty value.
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(entry.getKey()).append('=').append(entry.getValue());
        }
        Request request = new Request.Builder().url(target).post(body.build())
                .header("Cookie", cookie.toString()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure or a cancelled call reaches fail with the exception's text.
                deliver(callback, false, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Success means a 2xx code, and only then is the body passed on; otherwise
                    // fail gets text such as "HTTP 500".
                    String text = response.body() == null ? "" : response.body().string();
                    deliver(callback, response.isSuccessful(), response.isSuccessful() ? text : "HTTP " + response.code());
                } finally {
                    // close releases the connection even when reading the body throws.
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback callback, final boolean ok, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(text);
                } else {
                    callback.fail(text);
                }
            }
        });
    }
}
