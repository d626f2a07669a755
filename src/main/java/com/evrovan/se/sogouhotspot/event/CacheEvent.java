/*
 * A plain mutable holder; for example, status 0 with size 2048 reports 2048 bytes counted.
 */
package com.evrovan.se.sogouhotspot.event;

/**
 * The size of the app's caches in bytes (CacheManager): status 0 is a count, any other status
 * ends a clean with what is left.
 */
public class CacheEvent {
    public int status;
    public long size;

    public CacheEvent(int status, long size) {
        this.status = status;
        this.size = size;
    }
}
