/*
 * A mutable flag holder, false by default until the sender sets it.
 */
package com.evrovan.se.sogouhotspot.event;

/**
 * Posted on the default EventBus at the end of every login from the login screen; loggedIn is
 * false when it failed or was cancelled.
 */
public class LoginEvent {
    public boolean loggedIn;
}
