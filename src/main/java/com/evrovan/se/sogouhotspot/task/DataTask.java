/*
 * A unit of background work with optional start and finish hooks; the input given to the
 * constructor is handed to all three methods.
 */
package com.evrovan.se.sogouhotspot.task;

/**
 * Work run off the main thread by DialogManager, with hooks on the main thread around it.
 */
public abstract class DataTask {
    final Object input;

    public DataTask(Object input) {
        this.input = input;
    }

    protected abstract Object executeTask(Object input) throws InterruptedException;

    protected void onTaskStart(Object input) {
    }

    protected void onTaskFinish(Object input) {
    }
}
