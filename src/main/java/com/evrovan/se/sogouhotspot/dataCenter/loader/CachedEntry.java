/*
 * Immutable value pairing a channel name with its stored time. CategoryEntryStore builds it from
 * the database's millisecond time divided by 1000, and CategoryFetchTask passes savedTime on to
 * the data manager.
 */
package com.evrovan.se.sogouhotspot.dataCenter.loader;

/**
 * A channel list stored in news14.db that has not been shown yet in this process. While a channel
 * has one, its empty page waits for the stored list instead of showing an error.
 */
public class CachedEntry {
    public final String category;
    /** When the list was stored, in seconds. */
    public final long savedTime;

    public CachedEntry(String category, long savedTime) {
        this.category = category;
        this.savedTime = savedTime;
    }
}
