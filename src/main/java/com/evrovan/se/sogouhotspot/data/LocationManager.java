/*
 * Picks the newest last-known fix among the enabled location providers and copies it into a
 * LocationInfo. It never requests fresh updates, so the result can be old.
 */
package com.evrovan.se.sogouhotspot.data;

import android.content.Context;
import android.location.Location;

import java.util.List;

/**
 * The last known location of the device, from the framework's location providers. Null without a
 * fix or without the location permission.
 */
public class LocationManager {
    private static LocationManager instance;
    private final Context context;

    private LocationManager(Context context) {
        // Uses the application context, so the singleton never holds on to the activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    public LocationInfo getLastLocation() {
        android.location.LocationManager lm =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // true asks for enabled providers only, so the old fix of a disabled provider is
            // ignored.
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                Location location = lm.getLastKnownLocation(provider);
                // The newest fix by time wins; for example, gps at 1000 ms and network at 5000 ms
                // gives the network fix, whatever its accuracy.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        info.latitude = best.getLatitude();
        info.longitude = best.getLongitude();
        info.time = best.getTime();
        return info;
    }
}
