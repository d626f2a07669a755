/*
 * A single static field, null until some page assigns it, read and written directly.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * The news item of the detail page in front, for views that act on "the current article".
 */
public class CurrentContent {
    public static NewsItem currentItem;
}
