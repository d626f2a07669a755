/*
 * Enumerates the kinds of page an ad request can be made for.
 */
package com.evrovan.se.sogouhotspot.ad;

/**
 * The page an ad is requested for.
 */
public enum PageType {
    NewsList_Small, Detail, VideoDetail, JokeDetail
}
