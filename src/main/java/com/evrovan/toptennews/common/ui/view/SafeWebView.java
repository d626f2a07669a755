/*
 * A WebView whose overrides each call the base method inside a try block and drop any Exception,
 * so failures inside the platform WebView never reach the caller. Void methods then just return.
 * Query methods return fixed fallbacks: false for the navigation checks, 1 for content height, 100
 * for progress, null for the URL and 1.0 for scale. setOverScrollMode catches any Throwable, not
 * just exceptions. getScaledContentHeight builds on the guarded getScale and getContentHeight, so
 * it also returns a value when the base methods throw. Callers can't tell a failed call from a
 * real result, so they should treat these fallback values with care.
 */
package com.evrovan.toptennews.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class SafeWebView extends WebView {
    public SafeWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public SafeWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(final Context context) {
        super(context);
    }

    /**
     * A failed load is dropped silently, so no error callback comes from this call itself.
     */
    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        try {
            super.postUrl(url, postData);
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        try {
            super.loadData(data, mimeType, encoding);
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {
        try {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, history);
        }catch (Exception ex) {
            // ignore
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        try {
            super.evaluateJavascript(script, resultCallback);
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void stopLoading() {
        try {
            super.stopLoading();
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void reload() {
        try {
            super.reload();
        }catch (Exception ex) {
            // ignore
        }
    }

    /**
     * false on failure, so back navigation looks unavailable and callers fall through to their own
     * handling.
     */
    @Override
    public boolean canGoBack() {
        try {
            return super.canGoBack();
        }catch (Exception ex) {
            // ignore
        }
        return false;
    }

    @Override
    public void goBack() {
        try {
            super.goBack();
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public boolean canGoForward() {
        try {
            return super.canGoForward();
        }catch (Exception ex) {
            // ignore
        }
        return false;
    }

    @Override
    public void goForward() {
        try {
            super.goForward();
        }catch (Exception ex) {
            // ignore
        }
    }

    /**
     * The steps argument is passed on unchanged; any failure reports the move as impossible.
     */
    @Override
    public boolean canGoBackOrForward(int steps) {
        try {
            return super.canGoBackOrForward(steps);
        }catch (Exception ex) {
            // ignore
        }
        return false;
    }

    @Override
    public void goBackOrForward(int steps) {
        try {
            super.goBackOrForward(steps);
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        try {
            super.clearCache(includeDiskFiles);
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void clearFormData() {
        try {
            super.clearFormData();
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void clearHistory() {
        try {
            super.clearHistory();
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public void computeScroll() {
        try {
            super.computeScroll();
        }catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Falls back to 1 rather than 0 when the base throws, so a failed read is never zero.
     */
    @Override
    public int getContentHeight() {
        try {
            return  super.getContentHeight();
        } catch (Exception ex)
        {

        }
        return 1;
    }

    /**
     * Falls back to 100, so a failed read looks like a finished load.
     */
    @Override
    public int getProgress() {
        try {
            return super.getProgress();
        }catch (Exception ex) {
            // ignore
        }
        return 100;
    }

    /**
     * null on failure, the same as the base returns when no page has loaded.
     */
    @Override
    public String getUrl() {
        try {
            return super.getUrl();
        }catch (Exception ex) {
            // ignore
        }
        return null;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            super.loadUrl(url, additionalHttpHeaders);
        }catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return  super.onTouchEvent(ev);
        }catch (Exception ex) {
            // ignore
        }
        return false;
    }

    @Override
    public void setBackgroundColor(int color) {
        try {
            super.setBackgroundColor(color);
        }catch (Exception ex){

        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        try {
            super.setDownloadListener(listener);
        }catch (Exception ex){

        }
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        try {
            super.setNetworkAvailable(networkUp);
        }catch (Exception ex){

        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        try {
            super.setWebViewClient(client);
        }catch (Exception ex){

        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        try {
            super.setWebChromeClient(client);
        }catch (Exception ex){

        }
    }

    /**
     * Falls back to 1.0, i.e. no zoom, when the base throws.
     */
    @Override
    public float getScale() {
        try {
            return super.getScale();
        }catch (Exception ex){

        }
        return 1.0f;
    }

    /**
     * Content height times scale, truncated to int; e.g. scale 1.5 and height 800 give 1200. When
     * both base calls fail the fallbacks give 1.0 * 1 = 1.
     */
    public int getScaledContentHeight() {
        return (int)(getScale() * getContentHeight());
    }

    /**
     * Catches Throwable, so Errors are dropped here as well as exceptions.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        }catch (Throwable e) {

        }
    }
}
