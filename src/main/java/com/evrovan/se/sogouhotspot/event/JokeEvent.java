/*
 * Immutable carrier of the sending page's PageType, which a receiver compares with its own to drop
 * events it sent.
 */
package com.evrovan.se.sogouhotspot.event;

import com.evrovan.se.sogouhotspot.mainUI.PageType;

/**
 * Posted when a joke item's state changes on some page; receivers skip events from their own kind
 * of page.
 */
public class JokeEvent {
    private final PageType pageType;

    public JokeEvent(PageType pageType) {
        this.pageType = pageType;
    }

    public PageType getPageType() {
        return pageType;
    }
}
