/*
 * Reads each provider's last known fix once, in the constructor, into four fields that the getters
 * return unchanged, so a caller that wants a newer position must make a new instance.
 */
package com.midafen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known positions of the network and GPS providers, read when it is made; 0 where a
 * provider has none.
 */
public class GPSTracker {
    private double networkLatitude, networkLongitude, gpsLatitude, gpsLongitude;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Any exception, such as a refused permission, is printed and swallowed; fields set before
        // it keep their values and the rest stay 0.
        try {
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (network != null) {
                networkLatitude = network.getLatitude();
                networkLongitude = network.getLongitude();
            }
            // The GPS fix is read separately, so the two pairs can come from different moments.
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null) {
                gpsLatitude = gps.getLatitude();
                gpsLongitude = gps.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getNetworkLatitude() {
        return networkLatitude;
    }

    public double getNetworkLongitude() {
        return networkLongitude;
    }

    public double getGPSLatitude() {
        return gpsLatitude;
    }

    public double getGPSLongitude() {
        return gpsLongitude;
    }
}
