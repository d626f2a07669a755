/*
 * Compares two strings for equality without throwing on null.
 */
package com.evrovan.toptennews.utils;

/**
 * String helpers that accept null.
 */
public class StringUtils {
    /**
     * Two nulls are equal; null and a string are not.
     */
    public static boolean isEqual(String a, String b) {
        // For example, isEqual(null, "a") is false and isEqual("a", "a") is true.
        return a == null ? b == null : a.equals(b);
    }
}
