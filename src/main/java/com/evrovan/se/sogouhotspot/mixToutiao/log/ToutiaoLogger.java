/*
 * Each method sends one fixed action name, "scroll" or "share", through LogRequest.send and
 * returns nothing.
 */
package com.evrovan.se.sogouhotspot.mixToutiao.log;

/**
 * Reader actions on mixed-feed (TT) articles, sent to the feed's log service like LogRequest's.
 */
public class ToutiaoLogger {
    public static void logScroll() {
        LogRequest.send("scroll");
    }

    public static void logShare() {
        LogRequest.send("share");
    }
}
