/*
 * Reads the video detail JSON, walks each group in url_info.similar_url, parses every entry of the
 * group's own url_info array into a NewsItem, and appends it to the activity's relatedItems. When
 * the list ends up with anything in it, the related-news layout is bound with the list and shown.
 * A failed request changes nothing.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.view.View;

import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to the video detail request: the items of its similar_url groups become the
 * page's related videos. Without any the list stays hidden.
 */
class DetailResponseListener implements RequestCallback {
    private final VideoDetailActivity activity;

    DetailResponseListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        try {
            // getJSONObject throws when url_info is missing, which lands in the catch below with
            // nothing added.
            JSONArray groups = new JSONObject(body).getJSONObject("url_info").optJSONArray("similar_url");
            // A missing similar_url array, or one without a url_info array, simply skips that
            // level.
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONArray items = groups.getJSONObject(i).optJSONArray("url_info");
                for (int j = 0; items != null && j < items.length(); j++) {
                    NewsItem item = FavoriteManager.parseNews("视频", items.getJSONObject(j));
                    // Entries that parseNews cannot turn into an item are skipped rather than
                    // ending the loop.
                    if (item != null) {
                        activity.relatedItems.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            // An answer that does not read leaves the list as it is.
        }
        // This check runs after the catch as well, so a partly read answer still shows what it
        // yielded.
        if (!activity.relatedItems.isEmpty()) {
            activity.relativeNewsLayout.bind(activity.relatedItems, activity.getAdActionHandler());
            activity.relativeNewsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int code) {
    }
}
