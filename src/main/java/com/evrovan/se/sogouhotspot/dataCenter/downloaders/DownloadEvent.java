/*
 * Carries the parsed JSON answer of a request to its EventBus subscribers.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import org.json.JSONObject;

/**
 * The answer of a download, posted on EventBus once it is done. Callers subclass it to carry their
 * own request context; json stays null when the request failed or the answer was not JSON.
 */
public class DownloadEvent {
    public JSONObject json;
}
