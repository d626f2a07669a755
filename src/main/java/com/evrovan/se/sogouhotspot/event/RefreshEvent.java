package com.evrovan.se.sogouhotspot.event;

/**
 * Asks the visible news list to go back to its top (posted by the main screen's refresh button).
 */
public class RefreshEvent {
}
