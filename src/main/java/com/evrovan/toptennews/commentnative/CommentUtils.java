/*
 * Loads the CommentUtils native library with the class and exposes a native String-to-String
 * routine.
 */
package com.evrovan.toptennews.commentnative;

public class CommentUtils {
    static {
        System.loadLibrary("CommentUtils");
    }

    public static native String signCommentParams(String params);
}
