/*
 * A plain holder of what a share needs, filled either by writing its public fields or through
 * ShareInfoBuilder's chained setters.
 */
package com.evrovan.se.sogouhotspot.Share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * What to share: texts, link and picture, as the platforms want them.
 */
public class ShareInfo {
    /**
     * The NewsItem overload of ShareDialog.share copies the dialog's activity here, but share
     * itself starts the chooser from the dialog's own activity.
     */
    public Activity activity;
    public String topic;
    public String title;
    public String description;
    /**
     * ShareDialog.share sends this as the link when it is non-empty, otherwise targetUrl.
     */
    public String url;
    public String summary;
    public String targetUrl;
    public String imageUrl;
    public Bitmap image;
    public Bitmap thumbnail;
    public byte[] thumbData;

    /**
     * Each setter stores its value and returns the builder so calls chain; fields never set stay
     * null.
     */
    public static class ShareInfoBuilder {
        private final ShareInfo info = new ShareInfo();

        public ShareInfoBuilder setActivity(Activity a) {
            info.activity = a;
            return this;
        }

        public ShareInfoBuilder setTopic(String s) {
            info.topic = s;
            return this;
        }

        public ShareInfoBuilder setTitle(String s) {
            info.title = s;
            return this;
        }

        public ShareInfoBuilder setDescription(String s) {
            info.description = s;
            return this;
        }

        public ShareInfoBuilder setUrl(String s) {
            info.url = s;
            return this;
        }

        public ShareInfoBuilder setSummary(String s) {
            info.summary = s;
            return this;
        }

        public ShareInfoBuilder setTargetUrl(String s) {
            info.targetUrl = s;
            return this;
        }

        public ShareInfoBuilder setImageUrl(String s) {
            info.imageUrl = s;
            return this;
        }

        public ShareInfoBuilder setImage(Bitmap b) {
            info.image = b;
            return this;
        }

        public ShareInfoBuilder setThumbnail(Bitmap b) {
            info.thumbnail = b;
            return this;
        }

        public ShareInfoBuilder setThumbData(byte[] b) {
            info.thumbData = b;
            return this;
        }

        /**
         * Returns the builder's single instance every time, so setters called after build change
         * the ShareInfo already handed out, and two builds give the same object.
         */
        public ShareInfo build() {
            return info;
        }
    }
}
