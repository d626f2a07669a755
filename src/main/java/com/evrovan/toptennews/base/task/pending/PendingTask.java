package com.evrovan.toptennews.base.task.pending;

/**
 * Work parked on the Application (setPendingTask) for the main screen to take once and run.
 */
public interface PendingTask extends Runnable {
}
