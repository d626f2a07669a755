/*
 * A single callback for code that must react when a view is detached.
 */
package com.evrovan.toptennews.comment.listener;

/**
 * Hears a view leave its window.
 */
public interface DetachedListener {
    void onDetachedFromWindow();
}
