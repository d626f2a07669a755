/*
 * Prepares pictures for share payloads: load one from the image loader's disk cache, shrink it to
 * a side limit, then compress it to JPEG bytes.
 */
package com.evrovan.se.sogouhotspot.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap helpers for sharing.
 */
public class BitmapUtils {
    /**
     * A copy whose longer side is at most maxSide; the bitmap itself when it is small enough,
     * null for null.
     */
    public static Bitmap scale(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Both sides have to fit, so a 400x600 bitmap with maxSide 500 is still scaled.
        if (w <= maxSide && h <= maxSide) {
            return bitmap;
        }
        // One ratio for both sides keeps the aspect: 2000x1000 with maxSide 500 gives ratio 0.25
        // and 500x250, and Math.max keeps a thin side from rounding to 0, so 4000x2 with maxSide
        // 100 becomes 100x1.
        float ratio = (float) maxSide / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
    }

    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel; quality 85 applies to every bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * The picture of url from the image loader's disk cache, or null. Callers run on the main
     * thread, so the network is never asked.
     */
    public static Bitmap load(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        // Checking isInited first returns null before getDiskCache is touched on a loader that was
        // never set up.
        if (url == null || !loader.isInited()) {
            return null;
        }
        File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
        // decodeFile also returns null for a cached file it cannot decode.
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }
}
