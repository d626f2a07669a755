/*
 * Only a nested holder with public fields, filled by PushReceiveService.showPopup and handed to
 * the desktop popup window.
 */
package com.evrovan.se.sogouhotspot.push;

import com.evrovan.se.sogouhotspot.common.push.PushMsgData;

/**
 * Holders for what the push screens show.
 */
public class PushData {
    /**
     * A message shown in the desktop popup: the message, the page the popup shows, and the popup's
     * height as a share of its width.
     */
    public static class PushMessage {
        public PushMsgData info;
        public String mUrl;
        public float heightRatio;
    }
}
