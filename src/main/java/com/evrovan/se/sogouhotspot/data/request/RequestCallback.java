/*
 * Receives a request's result: the body text on success, otherwise an HTTP status or one of the
 * negative error codes, which cannot be confused with real statuses.
 */
package com.evrovan.se.sogouhotspot.data.request;

/**
 * The answer of a BaseRequest, delivered on the main thread.
 */
public interface RequestCallback {
    /** No answer at all (no connection, timeout). */
    int ERROR_IO = -1;
    /** An answer that could not be read. */
    int ERROR_PARSE = -2;

    void onSuccess(String body);

    /** code: the HTTP status of a non-200 answer, or one of the ERROR_ codes. */
    void onFailure(int code);
}
