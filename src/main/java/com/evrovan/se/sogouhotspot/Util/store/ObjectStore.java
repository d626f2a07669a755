/*
 * Keeps objects in a process-wide map under increasing long keys starting at 1, and returns them
 * by key.
 */
package com.evrovan.se.sogouhotspot.Util.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects between screens in one process: an intent carries only the key that put returns,
 * since a NewsItem may be too large (or not meant) to travel in a Bundle.
 */
public class ObjectStore {
    private static final Map<Long, Object> objects = new HashMap<Long, Object>();
    private static long nextKey = 1;

    public static synchronized long put(Object object) {
        // Keys are never reused within a process, so a stale key cannot fetch a newer object;
        // because the counter is static, it starts again at 1 in a new process.
        long key = nextKey++;
        objects.put(key, object);
        return key;
    }

    /**
     * Null for an unknown key (e.g. -1, the default of a missing extra).
     */
    public static synchronized Object get(long key) {
        return objects.get(key);
    }
}
