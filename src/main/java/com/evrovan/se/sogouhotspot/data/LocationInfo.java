/*
 * Plain holder that LocationManager.getLastLocation fills field by field.
 */
package com.evrovan.se.sogouhotspot.data;

/** A location fix: degrees, the fix time in milliseconds, and the city when known. */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public long time;
    public String city;
}
