/*
 * Each getParser call builds a new anonymous parser that captures its channel name and delegates
 * to FavoriteManager.parseNews; the factory itself is a lazily created, synchronized singleton.
 */
package com.evrovan.se.sogouhotspot.dataCenter.parser;

import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import org.json.JSONObject;

/**
 * Parsers of the app's own news JSON (the form of the list API), one per channel.
 */
public class NewsFactory {
    private static NewsFactory instance;

    public static synchronized NewsFactory getInstance() {
        if (instance == null) {
            instance = new NewsFactory();
        }
        return instance;
    }

    public NewsParser getParser(final String category) {
        return new NewsParser() {
            @Override
            public NewsItem parse(Object json, String from) {
                // The from argument is not used; any input other than a JSONObject yields null
                // without calling parseNews.
                return json instanceof JSONObject ? FavoriteManager.parseNews(category, (JSONObject) json) : null;
            }
        };
    }

    /** The parser of items whose channel is not known. */
    public NewsParser getDefaultParser() {
        return getParser(null);
    }
}
