/*
 * Issues one GET per load call on a lazily made, shared OkHttpClient and returns the Call so the
 * caller can cancel it. The answer's "data" array is read into a list of names. deliver always
 * posts a list to the listener on the main thread, and that list is empty when the request failed,
 * was cancelled, returned a non-2xx code or held unreadable JSON.
 */
package com.evrovan.se.sogouhotspot.presenter.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the app's server for the hot search words (the shape of entity.SearchHotWordsEntity:
 * {"data":[{"name":".."}]}) and hands them over on the main thread; a failure gives no words.
 */
public class HotWordsLoader {
    public interface Listener {
        void onHotWords(List<String> words);
    }

    private static OkHttpClient client;

    public static synchronized Call load(final Listener listener) {
        if (client == null)
            client = new OkHttpClient();
        // A new handler is made per call on the main looper, so the listener runs on the main
        // thread whichever thread called load.
        final Handler handler = new Handler(Looper.getMainLooper());
        Call call = client.newCall(new Request.Builder().url(AppConfig.getServerUrl() + "v1/search/hotwords").build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also ends here, so the listener is still called, with no words.
                deliver(new ArrayList<String>());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<String> words = new ArrayList<String>();
                try {
                    if (response.isSuccessful()) {
                        JSONArray data = new JSONObject(response.body().string()).optJSONArray("data");
                        // For example, {"data":[{"name":"a"},{"name":""},{}]} gives [a], and a
                        // missing "data" gives an empty list.
                        for (int i = 0; data != null && i < data.length(); i++) {
                            String name = data.getJSONObject(i).optString("name");
                            if (!TextUtils.isEmpty(name))
                                words.add(name);
                        }
                    }
                } catch (JSONException e) {
                    // One malformed entry, such as a number in place of an object, also discards
                    // the words already read.
                    words.clear();
                } finally {
                    response.close();
                }
                deliver(words);
            }

            private void deliver(final List<String> words) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHotWords(words);
                    }
                });
            }
        });
        return call;
    }
}
