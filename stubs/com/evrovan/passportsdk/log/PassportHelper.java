package com.evrovan.passportsdk.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovan.passportsdk.service.PassportUploadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the passport SDK's log helper (not served): keeps the sign-in log lines in memory
 * and runs the SDK's background jobs one after another. Each line starts PassportUploadService
 * with the action it checks, which uploads what was collected.
 */
public class PassportHelper {
    private static PassportHelper instance;

    private final List<String> lines = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;

    public static synchronized PassportHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PassportHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
        synchronized (lines) {
            lines.add(tag + ": " + message);
        }
        context.startService(new Intent(context, PassportUploadService.class).setAction(PassportHelper.class.getSimpleName()));
    }

    /** The lines logged so far, which the upload job takes. */
    public List<String> takeLines() {
        synchronized (lines) {
            List<String> taken = new ArrayList<>(lines);
            lines.clear();
            return taken;
        }
    }

    public void execute(PassportAction action, Runnable task) {
        executor.execute(task);
    }
}
