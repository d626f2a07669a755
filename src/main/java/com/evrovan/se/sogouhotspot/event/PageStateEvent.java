/*
 * Wraps an untyped payload; a receiver must check its type before using it.
 */
package com.evrovan.se.sogouhotspot.event;

/**
 * A page changed state (left, covered); data says which. Inline video stops on it.
 */
public class PageStateEvent {
    public Object data;

    public PageStateEvent(Object data) {
        this.data = data;
    }
}
