/*
 * Carries a fetched bitmap to EventBus subscribers; it is null after a failed download.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import android.graphics.Bitmap;

/**
 * An image fetched for a screen and handed over as an event (EventBus); bitmap is null when the
 * download failed.
 */
public class ImageDownloader {
    public Bitmap bitmap;
}
