/*
 * Holds app-wide static state and helpers shared across screens: server base URLs, the preferences
 * name, a lazily created Volley queue, reverse-geocoding helpers and a pause/resume idle timeout.
 * The geocoding methods ask Geocoder for at most one result and swallow failures, returning a
 * fallback string or null instead. The idle check depends on call order: getOnPouseBackground must
 * run on pause to record a minute-resolution timestamp and set the pause flag, and
 * getOnResumeBackground then compares that timestamp with the current time. Both methods share
 * strPauseTime and strPausestatusIs as mutable static fields.
 */
package com.midafen;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;
import com.midafen.making.Activities.Act_Home;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Class_Global {
	public static AppBarLayout ll_appbar;
	public static String BROADCAST_NAME = "com.midafen.ON_LOCATION_CHANGED";
	/**
	 * strPauseTime starts as "null" and strPausestatusIs as "No"; the resume check parses
	 * strPauseTime only after the flag reads "Yes", which getOnPouseBackground sets together with
	 * a real timestamp.
	 */
	public static String strPauseTime="null", strPausestatusIs = "No", regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	public static String GREENDAO = "db_midafen";
	public static String Base_Url = "https://backend.example/app/mobile_app_new/";
	public static final String PREFERENCES = "MIDAFEN";
	public static String IMAGE_URL = "https://backend.example/app/uploads/";
	private static RequestQueue requestQueue;

	/** The one Volley queue every screen sends through, so no request leaves its own threads running. */
	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// Created from the application context so the shared queue does not hold on to
			// whichever activity first asked for it.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	public static String getGeoAddress(Context ctx, double lat, double lng) {
		// Returned unchanged when the geocoder throws or finds nothing, so callers get text rather
		// than null in those cases.
		String add = "No Address Found";

		try {
			Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
			// Here 1 represent max location result to returned

			if (addresses != null && addresses.size() > 0) {
				add = addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace(); // getFromLocation() may sometimes fail
		}

		return add;
	}




	public static Address getAddress(Context ctx, Location loc) {
		// Stays null when no address matches or any exception occurs, including a null result list
		// or a null loc, so callers must check for null.
		Address address = null;

		Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
		try {
			List<Address> listAddresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
			if (!listAddresses.isEmpty()){
				address = listAddresses.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}

	public static String getStringAddress(Address address) {
		StringBuilder strAdd = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			strAdd.append(address.getAddressLine(i)).append("\n");
		}
		return strAdd.toString().trim();
	}

	public static void getOnResumeBackground(Context context){
		if(Class_Global.strPausestatusIs.equals("Yes")){
			SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy, HH:mm a");
			String strTime = df.format(Calendar.getInstance().getTime());
			SimpleDateFormat displayFormat = new SimpleDateFormat("dd MM yyyy, HH:mm a");
			Date dateTo, dateFrom;
			try {
				dateTo = displayFormat.parse(strTime);
				dateFrom = displayFormat.parse(Class_Global.strPauseTime);
				if(dateTo.after(dateFrom)){
					long difference = dateTo.getTime() - dateFrom.getTime();
					// The format drops seconds, so the gap counts whole clock minutes: paused at
					// 10:05 and resumed at 10:20 gives 900000 ms, so min is 15.
					int min = (int) (difference / 60000L);

					// Only a gap longer than Act_Home.timeoutMinutes restarts the home screen;
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing Act_Home forward and finishes the
					// activities above it.
					if(min>Act_Home.timeoutMinutes){
						Intent i = new Intent(context, Act_Home.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				}
			}catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static void getOnPouseBackground(){
		// Must run before getOnResumeBackground so there is a timestamp to compare, written in the
		// same pattern the resume check parses.
		Class_Global.strPausestatusIs = "Yes";
		SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy, HH:mm a");
		Class_Global.strPauseTime = df.format(Calendar.getInstance().getTime());
	}
}
