/*
 * Adapts an RxJava 2 Observer to two hooks. Each emitted item goes to onResult, and an error's
 * message, which may be null, goes to onFailure, whose default only logs at debug level.
 * Subscription and completion are ignored.
 */
package com.evrovan.se.sogouhotspot.net;

import com.evrovan.se.sogouhotspot.Util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hears one call of the app's API (ApiClient): the answer goes to onResult, an error to onFailure
 * with its message.
 */
public abstract class ApiObserver implements Observer<Object> {
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object result) {
        onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    protected void onFailure(String message) {
        Logger.d("ApiObserver", "failed: " + message);
    }

    protected abstract void onResult(Object result);
}
