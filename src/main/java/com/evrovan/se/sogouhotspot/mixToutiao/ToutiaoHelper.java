/*
 * Static bridge from page lifecycle moments to LogRequest. The resume hook sends one enter event
 * to the feed's log service each time it is called.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import com.evrovan.se.sogouhotspot.mixToutiao.log.LogRequest;

/**
 * Mixed-feed (TT) hooks of the pages that show its items.
 */
public class ToutiaoHelper {

    /** A TT video's detail page came (back) to the front: the feed's log counts an entry. */
    public static void onVideoDetailResume() {
        LogRequest.logEnter();
    }
}
