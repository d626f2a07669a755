/*
 * A one-method contract; NewsFactory's parsers ignore from and give null for anything that is not
 * a JSONObject.
 */
package com.evrovan.se.sogouhotspot.dataCenter.parser;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * Turns one news JSON object of a channel into a NewsItem; null when it is not one.
 */
public interface NewsParser {
    NewsItem parse(Object json, String from);
}
