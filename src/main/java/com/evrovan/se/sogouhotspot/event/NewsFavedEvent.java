/*
 * Carries one flag, set when built and readable by any receiver.
 */
package com.evrovan.se.sogouhotspot.event;

/**
 * Posted when the profile page closes, as the saved lists may have changed there.
 */
public class NewsFavedEvent {
    public boolean changed;

    public NewsFavedEvent(boolean changed) {
        this.changed = changed;
    }
}
