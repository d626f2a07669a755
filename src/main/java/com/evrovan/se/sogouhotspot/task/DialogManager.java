/*
 * execute calls the task's start hook on the caller's thread, then queues executeTask on one
 * shared worker thread, so tasks run one at a time in the order they were submitted. It then posts
 * the finish hook and the callback to the main thread.
 */
package com.evrovan.se.sogouhotspot.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs DataTasks one after another on a worker thread.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();
    /**
     * Single-threaded, so a long task delays every task queued after it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public interface TaskCallback {
        void onRefreshFinished(boolean failed);
    }

    public static DialogManager getInstance() {
        return instance;
    }

    public void execute(final DataTask task, final TaskCallback callback) {
        task.onTaskStart(task.input);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean failed = false;
                try {
                    // The return value is discarded; only whether the call threw matters.
                    task.executeTask(task.input);
                } catch (InterruptedException | RuntimeException e) {
                    // Interruption and runtime exceptions only mark the task as failed; the finish
                    // hook and the callback still run.
                    failed = true;
                }
                // Copied into a final local so the main-thread runnable can read it.
                final boolean taskFailed = failed;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.onTaskFinish(task.input);
                        if (callback != null) {
                            callback.onRefreshFinished(taskFailed);
                        }
                    }
                });
            }
        });
    }
}
