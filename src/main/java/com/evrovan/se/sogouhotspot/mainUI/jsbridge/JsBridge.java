/*
 * Bridges the article page's script and its WebActivity. Getters read the activity directly on the
 * caller's thread and return a default once onDestroy has cleared the fields. Every setter or
 * event goes through onUi, which posts to the activity's UI thread and drops the task if the
 * bridge was destroyed before it ran. JSON from the page is parsed there, and bad input is
 * discarded or partly kept instead of failing the call.
 */
package com.evrovan.se.sogouhotspot.mainUI.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovan.se.sogouhotspot.mainUI.DetailActivity;
import com.evrovan.se.sogouhotspot.mainUI.WebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "App" object of the article page's script. Getters answer on the script's thread; every
 * call that changes the screen runs on the UI thread, and none reaches a destroyed page.
 */
public class JsBridge {
    /**
     * Not final, since onDestroy clears both references to cut the bridge off from the screen.
     */
    private WebActivity activity;
    private WebView webView;

    public JsBridge(WebActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void onDestroy() {
        // From here on getters return their defaults and onUi drops every task.
        activity = null;
        webView = null;
    }

    private void onUi(final Runnable task) {
        // Copied to a local so the post goes to the page seen by the null check even if onDestroy
        // runs meanwhile.
        final WebActivity page = activity;
        if (page == null) {
            return;
        }
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, since onDestroy may have run between the post
                // and this run.
                if (activity != null) {
                    task.run();
                }
            }
        });
    }

    /** The query the page fetches the article with (the page is a local file without one). */
    @JavascriptInterface
    public String getArticleUrl() {
        // Returns empty when destroyed, while getContent below returns null in the same case.
        return activity == null ? "" : activity.getArticleUrl();
    }

    @JavascriptInterface
    public String getContent() {
        return activity == null ? null : activity.getContent();
    }

    @JavascriptInterface
    public String getLabel() {
        return activity == null ? "" : activity.getLabel();
    }

    @JavascriptInterface
    public String getTopic() {
        return activity == null ? "" : activity.getTopic();
    }

    @JavascriptInterface
    public String getPublishTime() {
        return activity == null ? "" : activity.getPublishTime();
    }

    @JavascriptInterface
    public void onPageReady() {
        onUi(new Runnable() {
            @Override
            public void run() {
                // The activity read here is the one that passed the check in onUi just before, on
                // the same thread.
                activity.onPageReady();
            }
        });
    }

    @JavascriptInterface
    public void onPageError() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.onPageError();
            }
        });
    }

    /** The related news as a JSON array of news objects. */
    @JavascriptInterface
    public void loadRelativeNews(final String json) {
        onUi(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed text throws here, before either activity call, so the activity
                    // never gets half an update.
                    JSONArray array = new JSONArray(json);
                    // Stores the array before loading it.
                    activity.setRelativeNewsJson(array);
                    activity.loadRelativeNews(array);
                } catch (JSONException e) {
                    // A page without related news sends nothing usable.
                }
            }
        });
    }

    /** The article's own news object, for a page opened without one. */
    @JavascriptInterface
    public void setNewsJson(final String json) {
        onUi(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a JSON object is accepted; an array or bad text is dropped.
                    activity.setRelativeNewsFromJson(new JSONObject(json));
                } catch (JSONException e) {
                    // Nothing to keep.
                }
            }
        });
    }

    @JavascriptInterface
    public void setVersionStamp(final long ms) {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.setVersionStamp(ms);
            }
        });
    }

    /** The article's source name. */
    @JavascriptInterface
    public void setExtraId(final String id) {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.setExtraId(id);
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.setTitle(title);
            }
        });
    }

    /** The hot labels as a JSON array of {"id", "label", "url"}. */
    @JavascriptInterface
    public void setItemList(final String json) {
        onUi(new Runnable() {
            @Override
            public void run() {
                // Built fresh on each call, so the activity gets only the items of this message.
                ArrayList<DetailActivity.ItemInfo> items = new ArrayList<DetailActivity.ItemInfo>();
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // optString gives an empty string for a missing key, so an item without a
                        // url still gets added.
                        items.add(new DetailActivity.ItemInfo(item.optString("id"), item.optString("label"), item.optString("url")));
                    }
                } catch (JSONException e) {
                    // Keeps the items read so far.
                }
                // Called even after a parse error: for [{"id":"1"},5] the first item is kept,
                // getJSONObject(1) throws, and the list holds one item.
                activity.setItemList(items);
            }
        });
    }

    @JavascriptInterface
    public void sendStats() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.sendStats();
            }
        });
    }

    @JavascriptInterface
    public void openWebPage(final String title, final String url) {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.openWebPage(title, url);
            }
        });
    }

    @JavascriptInterface
    public void setSlideEnabled(final boolean enabled) {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.setSlideEnabled(enabled);
            }
        });
    }

    /** A rectangle of the page in window pixels, as "[left,top,right,bottom]". */
    @JavascriptInterface
    public String computeWebRect(int left, int top, int right, int bottom) {
        // Empty brackets, not four numbers, tell the script the page is gone.
        if (activity == null || webView == null) {
            return "[]";
        }
        // Runs on the script's thread, not through onUi, because the script waits for the return
        // value; a rect of 10,20,30,40 comes back as "[10,20,30,40]".
        int[] rect = activity.computeWebRect(left, top, right, bottom);
        return "[" + rect[0] + "," + rect[1] + "," + rect[2] + "," + rect[3] + "]";
    }
}
