package com.midafen.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.midafen.Class_Global;
import com.midafen.greendaodb.TblLocationMaster;
import com.midafen.greendaodb.TblLocationMasterDao;

/**
 * The location helper of the screens, on the framework's LocationManager: the newest known fix,
 * location updates that are saved in "MIDAFEN" and stored as the route in TblLocationMaster, and
 * the check that broadcasts one good fix for a punch.
 */
public class GetLocationUsingGoogleApi implements LocationListener {
    public static int MIN_LOCATION_RADIUS = 50;
    public static int MIN_LOCATION_CHECK_COUNT = 5;
    /**
     * While set, the first fix accurate within MIN_LOCATION_RADIUS metres, or else the
     * MIN_LOCATION_CHECK_COUNT-th fix since locationCallCount was reset, is broadcast once.
     */
    public static boolean checkLocationForCount;
    public static int locationCallCount, locationRequestCount;

    /** Milliseconds between the updates asked of each provider. */
    private static final long UPDATE_INTERVAL = 5000;
    private static final double EARTH_RADIUS = 6371000;

    /**
     * The instance that listens. The screens replace Act_Home's instance at times, and the new one
     * takes over, so that each fix is stored once.
     */
    private static GetLocationUsingGoogleApi listening;

    private final Context context;
    private final LocationManager locationManager;
    private Utilities utilities;

    public GetLocationUsingGoogleApi(Activity activity, Context context) {
        // The listener outlives the screen that made it, so it holds no activity.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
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

    /** Listens on the GPS and network providers that are on; without permission it listens on none. */
    @SuppressLint("MissingPermission")
    public void mRequestLocationUpdates() {
        locationRequestCount++;
        if (listening != null && listening != this) {
            listening.locationManager.removeUpdates(listening);
        }
        listening = this;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, this);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        locationCallCount++;
        context.getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("currentLatitude", String.valueOf(location.getLatitude()))
                .putString("currentLongitude", String.valueOf(location.getLongitude()))
                .commit();
        if (utilities == null) {
            utilities = new Utilities(context);
        }
        storeLocation(location);

        if (checkLocationForCount && ((location.hasAccuracy() && location.getAccuracy() <= MIN_LOCATION_RADIUS)
                || locationCallCount >= MIN_LOCATION_CHECK_COUNT)) {
            checkLocationForCount = false;
            utilities.broadcastLocation(context, location.getLatitude(), location.getLongitude());
        }
    }

    /** Stores the fix with its distances in metres from the previous stored fix (0 for the first). */
    private void storeLocation(Location location) {
        TblLocationMasterDao dao = utilities.getDaoSession().getTblLocationMasterDao();
        TblLocationMaster previous = dao.queryBuilder().orderDesc(TblLocationMasterDao.Properties.Id).limit(1).unique();
        double latitude = location.getLatitude(), longitude = location.getLongitude();
        double haversine = 0, inverse = 0, android = 0;
        if (previous != null) {
            haversine = haversine(previous.getLatitude(), previous.getLongitude(), latitude, longitude);
            inverse = vincenty(previous.getLatitude(), previous.getLongitude(), latitude, longitude);
            float[] results = new float[1];
            Location.distanceBetween(previous.getLatitude(), previous.getLongitude(), latitude, longitude, results);
            android = results[0];
        }
        dao.insert(new TblLocationMaster(null, latitude, longitude, location.getTime(), haversine, inverse, android));
    }

    /** Great-circle distance in metres on a sphere of the Earth's mean radius. */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    /**
     * Distance in metres on the WGS84 ellipsoid by Vincenty's inverse formula; NaN (stored as
     * null) when it does not converge, which only nearly antipodal points do.
     */
    static double vincenty(double lat1, double lon1, double lat2, double lon2) {
        double a = 6378137, f = 1 / 298.257223563, b = a * (1 - f);
        double l = Math.toRadians(lon2 - lon1);
        double u1 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat1)));
        double u2 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat2)));
        double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
        double lambda = l, previousLambda, sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
        int iterations = 0;
        do {
            double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt(Math.pow(cosU2 * sinLambda, 2) + Math.pow(cosU1 * sinU2 - sinU1 * cosU2 * cosLambda, 2));
            if (sinSigma == 0) {
                return 0;
            }
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // On the equator cosSqAlpha is 0 and the term is 0.
            cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            double c = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            previousLambda = lambda;
            lambda = l + (1 - c) * f * sinAlpha
                    * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        } while (Math.abs(lambda - previousLambda) > 1e-12 && ++iterations < 200);
        if (iterations >= 200) {
            return Double.NaN;
        }
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                - bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        return b * bigA * (sigma - deltaSigma);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Opens the system location settings for result with requestId; false when nothing can open
     * them.
     */
    public boolean enableGps(Activity activity, int requestId) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestId);
        return true;
    }
}
