/*
 * Checks GetLocationUsingGoogleApi on its own. With radius 50 and check count 3 set through its
 * static fields, each fix stores a TblLocationMaster row with three distance measures, the last
 * latitude goes into the "MIDAFEN" preferences, and exactly one BROADCAST_NAME intent is sent. fix
 * feeds positions through the shadow LocationManager and idles the main looper so each is handled
 * before the checks. The geodesic pair has a known distance to compare against.
 */
package com.midafen.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.midafen.Class_Global;
import com.midafen.greendaodb.TblLocationMaster;
import com.midafen.greendaodb.TblLocationMasterDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetLocationUsingGoogleApiTest {
    // Flinders Peak and Buninyong, the worked example of Vincenty's inverse formula: 54 972.271 m.
    private static final double LAT1 = -(37 + 57 / 60.0 + 3.72030 / 3600), LON1 = 144 + 25 / 60.0 + 29.52440 / 3600;
    private static final double LAT2 = -(37 + 39 / 60.0 + 10.15610 / 3600), LON2 = 143 + 55 / 60.0 + 35.38390 / 3600;

    private final Application app = RuntimeEnvironment.getApplication();

    private int fixes;

    private void fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Updates come at most every 5 s of the fixes' own clock.
        location.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesDistancesOfEachFixAndBroadcastsTheCountthFixOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The static fields outlive a test, so all four are reset before the instance is created;
        // locationCallCount starts at 0 so the count of 3 begins with this test's first fix.
        GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS = 50;
        GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT = 3;
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        new GetLocationUsingGoogleApi(null, app).mRequestLocationUpdates();

        fix(LAT1, LON1, 100);
        fix(LAT2, LON2, 100);
        // Both fixes have accuracy 100, worse than the 50 m radius, and only two of the three
        // checks have run, so nothing is sent yet.
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
        List<TblLocationMaster> rows = new Utilities(app).getDaoSession().getTblLocationMasterDao()
                .queryBuilder().orderAsc(TblLocationMasterDao.Properties.Id).list();
        assertEquals(2, rows.size());
        // The first row's Haversine distance is exactly 0.
        assertEquals(0, rows.get(0).getLocationDiffByHaversine(), 0);
        // The same great circle by the spherical law of cosines, on the mean radius 6371 km.
        double p1 = Math.toRadians(LAT1), p2 = Math.toRadians(LAT2);
        double sphere = 6371000 * Math.acos(Math.sin(p1) * Math.sin(p2)
                + Math.cos(p1) * Math.cos(p2) * Math.cos(Math.toRadians(LON2 - LON1)));
        // Both formulas use the 6371 km sphere, so they agree to 1 mm; the ellipsoidal answers
        // below differ from this value.
        assertEquals(sphere, rows.get(1).getLocationDiffByHaversine(), 0.001);
        assertEquals(54972.271, rows.get(1).getLocationDiffByInverse(), 0.001);
        // The Android measure gets a 1 cm tolerance, looser than the inverse formula's 1 mm.
        assertEquals(54972.271, rows.get(1).getLocationDiffByAndroid(), 0.01);
        // The last fix's latitude is stored as its exact String.valueOf, with no rounding.
        assertEquals(String.valueOf(LAT2), app.getSharedPreferences("MIDAFEN", 0).getString("currentLatitude", ""));

        // No fix was within 50 m, so the third is broadcast; the accurate fourth comes after the check.
        fix(-37.6, 143.9, 100);
        fix(-37.7, 143.8, 5);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(Class_Global.BROADCAST_NAME, sent.get(0).getAction());
        // The extras carry the third fix's coordinates unchanged, compared with a tolerance of 0.
        assertEquals(-37.6, sent.get(0).getDoubleExtra("latitude", 0), 0);
        assertEquals(143.9, sent.get(0).getDoubleExtra("longitude", 0), 0);
    }
}
