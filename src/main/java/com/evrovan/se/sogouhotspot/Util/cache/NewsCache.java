/*
 * Forwards each call unchanged to ObjectStore; get and getNews are the same lookup, so a key from
 * put works with either.
 */
package com.evrovan.se.sogouhotspot.Util.cache;

import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;

/**
 * The object store under the name some screens use: a key written by either is read by the other.
 */
public class NewsCache {
    public static long put(Object object) {
        return ObjectStore.put(object);
    }

    public static Object get(long key) {
        return ObjectStore.get(key);
    }

    public static Object getNews(long key) {
        return ObjectStore.get(key);
    }
}
