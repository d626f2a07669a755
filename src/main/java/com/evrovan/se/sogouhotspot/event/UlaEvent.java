package com.evrovan.se.sogouhotspot.event;

/**
 * Posted when a detail page opened from a list ("ula" flag) has been read, so lists redraw.
 */
public class UlaEvent {
}
