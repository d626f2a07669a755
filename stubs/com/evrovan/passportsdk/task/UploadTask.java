package com.evrovan.passportsdk.task;

import android.content.Context;

import com.evrovan.passportsdk.log.PassportHelper;

/**
 * Stand-in for the passport SDK's log upload (not served): there is no passport server to send
 * to, so the job takes the collected lines and drops them, as a finished upload would.
 */
public class UploadTask implements Runnable {
    private final Context context;

    public UploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PassportHelper.getInstance(context).takeLines();
    }
}
