/*
 * Source of the feed's location; the constant order matters because the setting stores the
 * ordinal.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

/**
 * Where the feed's location comes from; the ordinal is the ListDataSource setting. Only the two GPS
 * sources send real coordinates.
 */
public enum LocationSource {
    None, ToutiaoGPS, ToutiaoGPSWithClickLog
}
