/*
 * The three connection kinds the player tells apart when deciding whether to warn.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * The connection as the player sees it: whether a video needs the mobile-data warning.
 */
public enum NetworkType {
    NONE,
    WIFI,
    CELLULAR
}
