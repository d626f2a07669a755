/*
 * Turns one JSON object into a NewsItem by reusing the feed list's parseFeedItem, so related items
 * and list items are read the same way. The single instance is created lazily under a class lock
 * and then shared. A JSONException from the parser comes back as a null result rather than as an
 * exception.
 */
package com.evrovan.se.sogouhotspot.mixToutiao.parser;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mixToutiao.ListResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one mixed-feed (TT) item, e.g. a related article of a TT page, as the feed list does.
 */
public class ToutiaoParser {
    private static ToutiaoParser instance;

    public static synchronized ToutiaoParser getInstance() {
        if (instance == null) {
            instance = new ToutiaoParser();
        }
        return instance;
    }

    /**
     * Null when the object lacks what a feed item needs (group_id, title).
     */
    public NewsItem parse(JSONObject json, String from) {
        try {
            return ListResponseListener.parseFeedItem(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
