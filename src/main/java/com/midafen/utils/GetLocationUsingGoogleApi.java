package com.midafen.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * SCAFFOLD: the location helper of the screens; the Dealers developer completes it.
 */
public class GetLocationUsingGoogleApi {
    public static int MIN_LOCATION_RADIUS = 50;
    public static int MIN_LOCATION_CHECK_COUNT = 5;
    public static boolean checkLocationForCount;
    public static int locationCallCount, locationRequestCount;

    private final Context context;
    private final LocationManager locationManager;

    public GetLocationUsingGoogleApi(Activity activity, Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        return network == null || gps.getTime() >= network.getTime() ? gps : network;
    }

    public void mRequestLocationUpdates() {
    }

    public boolean enableGps(Activity activity, int requestId) {
        return false;
    }
}
