/*
 * Two public mutable fields with no checks; the players parse url as a Uri.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * A video the player screens play: its address and the title the controls show.
 */
public class VideoInfo {
    public String url;
    public String title;
}
