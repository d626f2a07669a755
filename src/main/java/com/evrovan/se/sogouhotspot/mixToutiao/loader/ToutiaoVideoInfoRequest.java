/*
 * ResolvedHostRequest for one video's play address, made through Builder, which hands the video id
 * and the DownloadEvent to the constructor. Its callback fills the event's json from the answer
 * body and posts the event on the default EventBus. Subscribers therefore learn the outcome from
 * event.json rather than from a return value.
 */
package com.evrovan.se.sogouhotspot.mixToutiao.loader;

import android.content.Context;

import com.evrovan.se.sogouhotspot.data.request.ResolvedHostRequest;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the mixed feed for the play address of one video:
 * GET http://i.snssdk.com/video/urls/1/toutiao/mp4/<videoId>. The answer is put into the given
 * event's json and the event is posted on EventBus, failed or not.
 */
public class ToutiaoVideoInfoRequest extends ResolvedHostRequest {

    ToutiaoVideoInfoRequest(String videoId, final DownloadEvent event) {
        // The host is passed as a name and the path ends with the video id, e.g. id v1 gives
        // video/urls/1/toutiao/mp4/v1.
        super("i.snssdk.com", "video/urls/1/toutiao/mp4/" + videoId, null, new RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // A body that is not a JSON object leaves json null, and the event is still
                    // posted.
                    event.json = new JSONObject(body);
                } catch (JSONException e) {
                    event.json = null;
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int code) {
                // On failure json is not touched, so it keeps whatever the event held before the
                // request.
                EventBus.getDefault().post(event);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String videoId;
        private DownloadEvent callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setCallback(DownloadEvent callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The event given to setCallback is the one both callbacks fill and post.
         */
        public ToutiaoVideoInfoRequest build() {
            return new ToutiaoVideoInfoRequest(videoId, callback);
        }
    }
}
