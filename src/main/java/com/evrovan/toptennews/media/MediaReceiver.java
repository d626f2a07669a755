/*
 * Registers a receiver for external-storage mount, unmount, removal and eject broadcasts.
 * Registration happens once per process, on the application context. Each broadcast only logs its
 * action and the current storage state.
 */
package com.evrovan.toptennews.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Listens for external storage being mounted or removed, where image caches may live.
 */
public class MediaReceiver extends BroadcastReceiver {
    /**
     * This is non-null once init has run. The check on it, under the class lock, keeps a second
     * init call from registering a second receiver.
     */
    private static MediaReceiver receiver;

    /** Registers the receiver on the application context once per process. */
    public static synchronized void init() {
        if (receiver != null) {
            return;
        }
        receiver = new MediaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: uri, so the filter needs the scheme to match them.
        filter.addDataScheme("file");
        // The receiver is bound to the application context, so it lasts for the life of the
        // process. Nothing here ever unregisters it.
        SeNewsApplication.getAppContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read fresh at delivery, so it shows the storage as it is now, which may
        // differ from the moment the broadcast was sent.
        Logger.d("MediaReceiver", intent.getAction() + ", storage " + Environment.getExternalStorageState());
    }
}
