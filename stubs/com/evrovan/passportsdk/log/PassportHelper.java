package com.evrovan.passportsdk.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the passport SDK's log helper (not served): keeps the sign-in log lines in memory
 * and runs the SDK's background jobs one after another.
 */
public class PassportHelper {
    private static PassportHelper instance;

    private final List<String> lines = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized PassportHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PassportHelper();
        }
        return instance;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
        synchronized (lines) {
            lines.add(tag + ": " + message);
        }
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
