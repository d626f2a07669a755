/*
 * Downloads an image on a new thread with a shared OkHttpClient and writes its bytes as a new
 * entry in the device's media store under Pictures. It then shows a toast saying whether this
 * worked. The toast is posted back to the activity's UI thread because the work runs off it.
 */
package com.evrovan.se.sogouhotspot.dataCenter.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;

import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves a picture from its URL into the gallery (Pictures/), then tells the user how it went.
 */
public class ImageSaver {
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static void saveImage(final String url, final Activity activity) {
        final ContentResolver resolver = activity.getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    Response response = client().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // The whole body is read into memory before anything is written to the
                            // gallery.
                            saved = store(resolver, response.body().bytes());
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    // Network, storage and I/O errors all end in the failure toast.
                    saved = false;
                }
                final boolean ok = saved;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, ok ? R.string.save_pic_done : R.string.save_pic_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "image-saver").start();
    }

    private static boolean store(ContentResolver resolver, byte[] data) throws Exception {
        ContentValues values = new ContentValues();
        // The current time in milliseconds makes names differ between saves, for example
        // pic_1000.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pic_" + System.currentTimeMillis() + ".jpg");
        // The entry is labelled JPEG whatever format the bytes are in.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the media store did not create the row; nothing is written in that
        // case.
        if (uri == null) {
            return false;
        }
        OutputStream out = resolver.openOutputStream(uri);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return true;
    }
}
