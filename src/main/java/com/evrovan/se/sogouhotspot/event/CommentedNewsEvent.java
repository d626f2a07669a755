package com.evrovan.se.sogouhotspot.event;

/**
 * Posted when the user's set of commented news changes, so lists showing them redraw.
 */
public class CommentedNewsEvent {
}
