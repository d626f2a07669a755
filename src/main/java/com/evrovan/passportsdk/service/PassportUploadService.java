/*
 * Queues uploads for PassportHelper. A start command whose action equals PassportHelper's simple
 * class name runs an UploadTask under PassportAction.UPLOAD, and other actions do nothing. The
 * service cannot be bound.
 */
package com.evrovan.passportsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.passportsdk.log.PassportAction;
import com.evrovan.passportsdk.log.PassportHelper;
import com.evrovan.passportsdk.task.UploadTask;

public class PassportUploadService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent carries no action, so the service stops itself and asks not to be
        // restarted.
        if (intent != null)
        {
            if (PassportHelper.class.getSimpleName().equals(intent.getAction()))
            {
                PassportHelper.getInstance(this).execute(PassportAction.UPLOAD, new UploadTask(this));
            }

            return super.onStartCommand(intent, flags, startId);
        }
        else
        {
            stopSelf();
            return START_NOT_STICKY;
        }
    }
}
