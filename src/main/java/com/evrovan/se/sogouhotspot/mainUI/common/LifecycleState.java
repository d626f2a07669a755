/*
 * Names lifecycle stages from creation to destruction, in order.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

public enum LifecycleState {
    Created,
    Started,
    Resumed,
    Paused,
    Stopped,
    Destroyed
}
