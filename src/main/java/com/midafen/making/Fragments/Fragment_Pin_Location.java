/*
 * Lets a signed-in user search for outlets near the current position by name, act on the results,
 * and record IN and OUT punches with the device's location. Typing in the dealer box schedules
 * get_outlet_details after a two second pause. That method posts the position and the name, parses
 * the JSON array into arrayListPinLocation and shows it through Outlet_Details_Adapter. A punch
 * starts in refreshLocation, which registers localBroadcastReceiver and shows a progress dialog;
 * the receiver posts the punch through add_in_out_details while callAddInOutFunction is set. If no
 * location intent arrives within locationTryTimeout seconds, showDialog's runnable passes the best
 * known position to utilities.broadcastLocation instead. isAttend, mirrored in the shared
 * preferences, decides whether outlet actions open their screens or first ask for an IN punch, and
 * each successful punch flips it.
 */
package com.midafen.making.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.utils.Class_ConnectionDetector;
import com.midafen.utils.GPSTracker;
import com.midafen.utils.GetLocationUsingGoogleApi;
import com.midafen.utils.My_AutoCompleteTextView;
import com.midafen.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, preference values and the position are kept in fields because the listeners, the adapter
 * and the Volley callbacks below all read them after onCreateView has returned.
 */
public class Fragment_Pin_Location extends Fragment {
    View myview;
    SharedPreferences prefs;

    LinearLayout ll_logo;
    LinearLayout ll_menu;

    /**
     * Together with progressRunnable, holds the pending location timeout from showDialog, so the
     * receiver can cancel it once a real location intent arrives.
     */
    private Handler pdCanceller;
    private Runnable progressRunnable;

    Class_ConnectionDetector cd;
    ImageView imgRefresh;
    /**
     * One field is shared by the location, punch and search progress dialogs, and each new dialog
     * replaces the reference, so a callback's dismiss acts on whichever dialog was created last.
     */
    ProgressDialog dialog;
    /**
     * Posted with every punch and search request; it is empty when nothing was stored under
     * user_id.
     */
    String user_id;
    String is_login;
    String user_name;

    /**
     * The position used for searches, remarks and as the timeout fallback; 0 in either coordinate
     * is treated as no location everywhere in this class.
     */
    double latitude = 0, longitude = 0;
    RecyclerView rv_pin_location;
    FrameLayout xml_pin_location;

    /**
     * Request code handed to enableGps when openPinLocationFragment finds GPS switched off.
     */
    public static final int REQUEST_ID = 222;

    //list:
    ArrayList<HashMap<String, Object>> arrayListPinLocation;
    ArrayList<HashMap<String, Object>> arrayListPinLocationFiltered = new ArrayList<>();

    /**
     * The adapter keeps a reference to arrayListPinLocation rather than a copy, so clearing that
     * list changes what a shown adapter reads.
     */
    private Outlet_Details_Adapter mAdapter;
    TextView tv_pin_location;

    Utilities utilities;
    /**
     * Seconds to wait for a location intent before showDialog falls back; the preference defaults
     * to 30, which becomes 30000 ms in postDelayed.
     */
    int locationTryTimeout;
    /**
     * Set just before refreshLocation when a punch is wanted; the receiver posts a punch only
     * while this is true and then resets it, so one location intent gives at most one punch.
     */
    boolean callAddInOutFunction = false;

    My_AutoCompleteTextView atv_dealer_name;
    TextView tvShowDealerLabel;
    /**
     * Last trimmed search text. The debounced task and the refresh button read this field when
     * they run, so they always use the latest text rather than the text at scheduling time.
     */
    String strSearchText = "";

    /**
     * True while the user is punched in; loaded from preferences here and flipped after each
     * successful punch.
     */
    boolean isAttend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_pin_location, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        is_login = prefs.getString("is_login", "");

        isAttend = prefs.getBoolean("isAttend", false);

        locationTryTimeout = prefs.getInt("locationTryTimeout", 30);

        getLocation();
        init();
        // Opened from the drawer header's IN / OUT PUNCH: the same steps as the IN dialog, once.
        if (getArguments() != null && getArguments().getBoolean("punch")) {
            // Removing the key matters because onCreateView runs again when this fragment returns
            // from the back stack with the same arguments; without the removal every return would
            // start another punch.
            getArguments().remove("punch");
            callAddInOutFunction = true;
            refreshLocation();
        }
        return myview;
    }

    /**
     * Wires the screen: shows the shared app bar pieces, sets up the result list, and attaches the
     * search watcher, the refresh button and the outlet button. arrayListPinLocation is created
     * here, so get_outlet_details must not run before init.
     */
    private void init() {
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        ll_logo = getActivity().findViewById(R.id.ll_logo);
        ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        imgRefresh = myview.findViewById(R.id.imgRefresh);
        // The refresh button stays hidden until a search response arrives and is hidden again on
        // every edit, so it can only repeat a search that has already returned.
        imgRefresh.setVisibility(View.INVISIBLE);

        arrayListPinLocation = new ArrayList<>();
        rv_pin_location = myview.findViewById(R.id.rv_pin_location);
        xml_pin_location = myview.findViewById(R.id.xml_pin_location);
        atv_dealer_name = (My_AutoCompleteTextView) myview.findViewById(R.id.atv_dealer_name);
        tvShowDealerLabel = myview.findViewById(R.id.tvShowDealerLabel);
        tvShowDealerLabel.setVisibility(View.VISIBLE);

        utilities = new Utilities(getActivity());

        rv_pin_location.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_pin_location.setLayoutManager(mLayoutManager);
        rv_pin_location.setItemAnimator(new DefaultItemAnimator());

        // Debounces the search. Each edit cancels the pending Timer; for text of two or more
        // characters while online, it starts a new one that fires after DELAY. Typing "ab" and
        // then "abc" within two seconds cancels the first timer, so only one request is sent, for
        // "abc".
        atv_dealer_name.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    imgRefresh.setVisibility(View.INVISIBLE);
                    strSearchText = atv_dealer_name.getText().toString().trim();
                    // A cancelled java.util.Timer cannot schedule again, which is why a new Timer
                    // is created for every accepted edit.
                    timer.cancel();
                    if (strSearchText.length() > 1 && cd.isConnectingToInternet()) {
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {

                                        try {
                                            // The TimerTask runs on the Timer's own thread, while
                                            // views, the progress dialog and the request must be
                                            // handled on the UI thread, so the work is posted
                                            // there.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The empty branch resets the list, the label and
                                                    // the keyboard in case the text was cleared after
                                                    // this task was queued.
                                                    if (!strSearchText.equals("")) {
                                                        get_outlet_details(strSearchText);
                                                    } else {
                                                        strSearchText = "";
                                                        tvShowDealerLabel.setVisibility(View.VISIBLE);
                                                        hideKeyboard();
                                                        rv_pin_location.setAdapter(null);
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, DELAY
                        );
                    } else {
                        // One character, empty text or no connection clears the results and shows
                        // the hint label instead of sending a request.
                        tvShowDealerLabel.setVisibility(View.VISIBLE);
                        rv_pin_location.setAdapter(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats the last search under the same rules as the watcher, but at once rather
                // than after the delay.
                if (strSearchText.length() > 1 && cd.isConnectingToInternet()) {
                    get_outlet_details(strSearchText);
                } else {
                    tvShowDealerLabel.setVisibility(View.VISIBLE);
                    rv_pin_location.setAdapter(null);
                }
            }
        });

        tv_pin_location = myview.findViewById(R.id.tv_pin_location);
        tv_pin_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While punched in, this opens Fragment_Outlet_Details with no arguments, going
                // through the GPS and permission checks in openPinLocationFragment; otherwise it
                // asks for an IN punch first.
                if (isAttend) {
                    // Clearing the flag keeps a later location intent from being turned into a
                    // punch while the user moves to the next screen.
                    callAddInOutFunction = false;
                    openPinLocationFragment(new Fragment_Outlet_Details(), REQUEST_ID);
                } else {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The flag is set before refreshLocation so that the receiver
                                    // treats the coming location intent as a punch.
                                    callAddInOutFunction = true;
                                    refreshLocation();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;

                            }
                        }
                    };
                    // This prompt is cancelable, so back or a touch outside dismisses it with no
                    // punch; the row prompts in the adapter are not cancelable.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Currently you don't have done IN Punch, Do it Now?")
                            .setPositiveButton("IN", dialogClickListener)
                            .setNegativeButton("Later", dialogClickListener)
                            .setCancelable(true)
                            .setTitle("Exit")
                            .show();
                }
            }
        });
    }

    /**
     * Receives the location intent for BROADCAST_NAME once refreshLocation has registered it. It
     * first removes the showDialog timeout, so the fallback broadcast does not also fire after a
     * real location has arrived.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }

                if (callAddInOutFunction) {

                    // The location progress dialog is closed here because add_in_out_details opens
                    // its own progress dialog straight after.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // A missing extra gives 0, which add_in_out_details refuses as no location.
                    double lat = intent.getDoubleExtra("latitude", 0);
                    double lon = intent.getDoubleExtra("longitude", 0);

                    add_in_out_details(lat, lon);

                    callAddInOutFunction = false;
                } else {
                    callAddInOutFunction = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (localBroadcastReceiver != null) {
                unregisterReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy and from the response, error and no-location paths of
     * add_in_out_details, so it can run when the receiver is not registered.
     * Context.unregisterReceiver throws IllegalArgumentException in that case, and the catch
     * absorbs it.
     */
    public void unregisterReceiver() {
        try {
            // refreshLocation registers the receiver on the activity, so it is unregistered there.
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one IN or OUT punch for the given coordinates and handles the reply. The progress
     * dialog is shown before the location check, so both branches dismiss the same dialog. The
     * response, error and no-location paths each unregister the receiver, which ends the punch
     * flow started by refreshLocation.
     */
    private void add_in_out_details(final double latitude, final double longitude) {

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // The guard checks the parameters, which come from the location broadcast and are what
        // the request posts.
        if (latitude != 0 && longitude != 0) {

            // Volley delivers both listeners on the main thread, so they may touch views, toasts
            // and the dialog directly.
            StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_in_out_details", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Left the screen before the answer: the receiver went with onDestroy.
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    unregisterReceiver();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        // Only "success", "user_left" and "error" are handled; any other status
                        // closes the dialog and shows nothing more.
                        if (status.equals("success")) {

                            // This runs only on success, after getParams has already read
                            // getLocationRouteHistory for this request.
                            utilities.truncateDatabase();
                            Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();

                            try {

                                // isAttend flips only after the server accepts the punch: an IN
                                // makes it true and an OUT makes it false. The same value goes to
                                // preferences, together with a dd-MM-yyyy attend date, so
                                // onCreateView reads it next time.
                                isAttend = !isAttend;
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String attend_date = sdf.format(cal.getTime());
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).edit();
                                editor.putBoolean("isAttend", isAttend);
                                editor.putString("attend_date", attend_date);
                                // Coordinates are stored as float, which keeps about seven
                                // significant digits, so 18.5204303 becomes about 18.52043. The
                                // next punch's getParams reads these values as the previous
                                // location.
                                editor.putFloat("lastLatitude", (float) latitude);
                                editor.putFloat("lastLongitude", (float) longitude);
                                // commit writes synchronously, so the new state is stored before
                                // the drawer label changes or another screen reads the
                                // preferences.
                                editor.commit();

                                try {
                                    // The drawer label mirrors the new state: OUT PUNCH while
                                    // punched in, IN PUNCH otherwise. A failure to find the drawer
                                    // views is caught, and the saved state is kept.
                                    NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
                                    TextView tv_in_out = navigationView.findViewById(R.id.tv_in_out);
                                    if (isAttend) {
                                        tv_in_out.setText("OUT PUNCH");
                                    } else {
                                        tv_in_out.setText("IN PUNCH");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (status.equals("user_left")) {
                            Toast.makeText(getActivity(), "Account Activation is required by Admin.!!", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).edit();
                            // This clears every key in the MIDAFEN preferences, including user_id
                            // and isAttend, before the home activity is relaunched.
                            editor.clear();
                            editor.commit();
                            Intent intent = new Intent(getActivity(), Act_Home.class);
                            startActivity(intent);
                            // finish closes the current activity after the relaunch, so back does
                            // not return to this screen once the preferences have been cleared.
                            getActivity().finish();
                        } else if (status.equals("error")) {
                            Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    unregisterReceiver();
                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Location prevLocation = new Location("");
                    Location currLocation = new Location("");
                    currLocation.setLatitude(latitude);
                    currLocation.setLongitude(longitude);

                    SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
                    prevLocation.setLatitude(prefs.getFloat("lastLatitude", 0));
                    prevLocation.setLongitude(prefs.getFloat("lastLongitude", 0));

                    double androidDist = 0;
                    // A stored latitude of 0 means no earlier punch was saved, for example on
                    // first use or after the user_left clear, and then the distance stays 0.
                    // Otherwise distanceTo gives metres: from (18.5200, 73.8500) to (18.5290,
                    // 73.8500) it is about 1000 m.
                    if (prevLocation.getLatitude() != 0) {
                        androidDist = prevLocation.distanceTo(currLocation);
                    }

                    // The route history is read here and sent with the punch; the success branch
                    // truncates the database only after the server replies.
                    String locationHistoryString = utilities.getLocationRouteHistory();

                    Map<String, String> params = new HashMap<String, String>();
                    String in_out_status = "1";
                    if (isAttend) {
                        in_out_status = "2";
                    }
                    params.put("user_id", user_id);
                    params.put("in_out_status", in_out_status);
                    params.put("latitude", String.valueOf(latitude));
                    params.put("longitude", String.valueOf(longitude));

                    // These readings come from Act_Home.gpsTracker, which getLocation replaces on
                    // every call, and are sent alongside the chosen latitude and longitude.
                    params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));

                    params.put("differenceByAndroid", String.valueOf(androidDist));
                    params.put("locationHistoryString", locationHistoryString);
                    params.put("geoAddress", Class_Global.getGeoAddress(getActivity(), latitude, longitude));

                    return params;

                }
            };
            // 25 s timeout and no retry, since a retry would post the same punch again. The error
            // listener fires about 25 s after sending.
            request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
            Class_Global.getRequestQueue(getActivity()).add(request);
        } else {
            // Reached when either coordinate is 0: no request is sent, and the user is pointed to
            // GPS, internet and permissions.
            dialog.dismiss();
            unregisterReceiver();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Searches outlets by name around the current position. getLocation runs first, so the request
     * carries the freshest coordinates the location helpers can give. Without a non-zero pair
     * nothing is sent, and the same GPS dialog as for a punch is shown.
     */
    private void get_outlet_details(final String dealerName) {

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading Shop Details..");
        dialog.setCancelable(false);
        dialog.show();

        getLocation();

        if (latitude != 0 && longitude != 0) {

            StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getNearByOutlets", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    // Both lists are cleared before parsing, so results from an earlier search
                    // never mix with the new ones. The shown adapter holds the first list, so it
                    // is taken off until a new one is set.
                    arrayListPinLocation.clear();
                    arrayListPinLocationFiltered.clear();
                    rv_pin_location.setAdapter(null);
                    try {

                        // The response must be a JSON array of outlets. getString throws if any
                        // listed key is missing, which stops parsing; the adapter is then not set
                        // and the user is told as for a server error.
                        JSONArray array = new JSONArray(response);

                        // Each element becomes a map of strings under the same keys, which
                        // onBindViewHolder and the edit click read back by name.
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            JSONObject object = array.getJSONObject(i);
                            map.put("fld_outlet_id", object.getString("fld_outlet_id"));
                            map.put("fld_outlet_name", object.getString("fld_outlet_name"));
                            map.put("fld_outlet_person", object.getString("fld_outlet_person"));
                            map.put("fld_fertilizer_licence", object.getString("fld_fertilizer_licence"));
                            map.put("fld_outletper_mobile", object.getString("fld_outletper_mobile"));
                            map.put("fld_outlet_mobile", object.getString("fld_outlet_mobile"));
                            map.put("fld_outletper_email", object.getString("fld_outletper_email"));
                            map.put("fld_pesticides_licence", object.getString("fld_pesticides_licence"));
                            map.put("fld_outlet_address", object.getString("fld_outlet_address"));
                            map.put("fld_outlet_state", object.getString("fld_outlet_state"));
                            map.put("fld_outlet_district", object.getString("fld_outlet_district"));
                            map.put("fld_outlet_taluka", object.getString("fld_outlet_taluka"));
                            map.put("fld_outlet_city", object.getString("fld_outlet_city"));
                            map.put("fld_remark", object.getString("fld_remark"));
                            map.put("fld_latitude", object.getString("fld_latitude"));
                            map.put("fld_longitude", object.getString("fld_longitude"));
                            map.put("fld_dist_name", object.getString("fld_dist_name"));
                            map.put("fld_name", object.getString("fld_name"));
                            map.put("definedRadius", object.getString("definedRadius"));
                            map.put("outletDistance", object.getString("outletDistance"));
                            map.put("fld_gst_no", object.getString("fld_gst_no"));
                            arrayListPinLocation.add(map);
                        }

                        // A non-empty result shows the rows and hides the keyboard. An empty one
                        // shows "No Dealer Found" and keeps refresh visible, so the same text can
                        // be searched again.
                        if (arrayListPinLocation.size() > 0) {

                            imgRefresh.setVisibility(View.VISIBLE);
                            tvShowDealerLabel.setVisibility(View.GONE);
                            hideKeyboard();
                            mAdapter = new Outlet_Details_Adapter(arrayListPinLocation);
                            rv_pin_location.setAdapter(mAdapter);

                        } else {
                            imgRefresh.setVisibility(View.VISIBLE);
                            tvShowDealerLabel.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "No Dealer Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_LONG).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_id", user_id);
                    params.put("latitude", String.valueOf(latitude));
                    params.put("longitude", String.valueOf(longitude));
                    params.put("dealerName", dealerName);

                    return params;
                }
            };
            // The timeout is 25 s with one retry and multiplier 1. Volley grows the timeout by
            // itself on the retry, so the second attempt gets 50 s and the search can take about
            // 75 s before the error listener runs. Unlike the punch, this request may reach the
            // server twice.
            request.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1));
            Class_Global.getRequestQueue(getActivity()).add(request);
        } else {
            // The dialog is closed before the alert, so the user is not left behind a
            // non-cancelable progress dialog.
            dialog.dismiss();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Hides the soft keyboard for the view that has focus. With no focused view, getCurrentFocus
     * returns null and the resulting exception is caught, leaving the keyboard as it is.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given fragment in content_frame on the back stack, but only when GPS is on and a
     * location permission is granted. With GPS off, it first asks the Google API helper to enable
     * it with requestID; only if that returns false does it offer the system location settings. In
     * neither case is the fragment opened on this call.
     */
    public void openPinLocationFragment(Fragment fragment, int requestID) {
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(
                    Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!isGPSEnabled) {
                if (!Act_Home.getLocationUsingGoogleApi.enableGps(getActivity(), requestID)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            startActivity(new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // The block needs both fine and coarse location to be denied; either one granted
                // is enough to open the fragment.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    new AlertDialog.Builder(getActivity())
                            .setMessage("Please allow location permission from setting and try again..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills latitude and longitude in three steps: the shared Google API helper, a second try
     * after recreating the helper, then the strings saved in preferences. It also replaces
     * Act_Home.gpsTracker each time, which add_in_out_details reads. A field that is already
     * non-zero keeps its value when the helper has no location, so an earlier fix can outlive a
     * failed refresh.
     */
    public void getLocation() {
        Act_Home.gpsTracker = new GPSTracker(getActivity());
        if (Act_Home.getLocationUsingGoogleApi != null &&
                Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();

        } else {
            // The freshly created helper is checked again just below, which is the second step.
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }

        if (latitude == 0 || longitude == 0) {
            if (Act_Home.getLocationUsingGoogleApi != null &&
                    Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }

        if (latitude == 0 || longitude == 0) {
            SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
            String currentLatitude = prefs.getString("currentLatitude", "0");
            String currentLongitude = prefs.getString("currentLongitude", "0");

            // Preferences hold these values as strings. A blank value gives 0 and the default "0"
            // parses to 0, so with nothing saved both stay 0 and callers show the no-location
            // dialog.
            latitude = currentLatitude.trim().length() > 0 ? Double.parseDouble(currentLatitude) : 0;
            longitude = currentLongitude.trim().length() > 0 ? Double.parseDouble(currentLongitude) : 0;
        }
    }

    /**
     * Shows the location progress dialog and schedules the fallback after locationTryTimeout
     * seconds, so 30 gives 30000 ms. If the dialog is still showing then, the receiver has not
     * dismissed it, so the runnable takes getLocation's best value and passes it to
     * utilities.broadcastLocation.
     */
    private void showDialog() {
        // The context is captured once because the runnable runs later and needs it for
        // broadcastLocation.
        final Context mContext = getActivity();

        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();

                        getLocation();
                        utilities.broadcastLocation(mContext, latitude, longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 1000 * locationTryTimeout);
    }

    /**
     * Starts a location-based punch. It registers the receiver, shows the progress dialog with its
     * timeout, then resets the helper's static counters and asks for location updates.
     * Registration comes first so the receiver is already listening when updates are requested.
     */
    private void refreshLocation() {
        //try location update here now
        try {
            // RECEIVER_NOT_EXPORTED stops other apps from delivering this action to the receiver;
            // it takes effect from API 33. Before that, only senders holding the app's own
            // signature permission reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(
                        localBroadcastReceiver,
                        new IntentFilter(Class_Global.BROADCAST_NAME),
                        Context.RECEIVER_NOT_EXPORTED
                );
            } else {
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter(Class_Global.BROADCAST_NAME),
                        "com.midafen.permission.LOCATION_BROADCAST", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showDialog();
        // The counters and the count flag on GetLocationUsingGoogleApi are reset so every punch
        // request starts from zero counts with the count check switched on.
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.locationRequestCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        Act_Home.getLocationUsingGoogleApi.mRequestLocationUpdates();
    }

    /**
     * Binds the outlet maps to list rows. A row shows the owner and the name, always lets the user
     * open its edit screen, and enables the remark action only when the outlet lies within its
     * defined radius.
     */
    class Outlet_Details_Adapter extends RecyclerView.Adapter<MyViewHolder> {

        ArrayList<HashMap<String, Object>> MyArrList_pin_location;

        public Outlet_Details_Adapter(ArrayList<HashMap<String, Object>> arrayList) {
            this.MyArrList_pin_location = arrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_pin_location, viewGroup, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Each map from get_outlet_details carries all these keys, because a missing key stops
            // parsing before the map is added.
            String fld_outlet_name = MyArrList_pin_location.get(position).get("fld_outlet_name").toString();
            String fld_outlet_person = MyArrList_pin_location.get(position).get("fld_outlet_person").toString();
            String fld_outlet_city = MyArrList_pin_location.get(position).get("fld_outlet_city").toString();
            String fld_name = MyArrList_pin_location.get(position).get("fld_name").toString();
            String definedRadiusStr = MyArrList_pin_location.get(position).get("definedRadius").toString();
            String outletDistanceStr = MyArrList_pin_location.get(position).get("outletDistance").toString();

            double definedRadius = 0, outletDistance = 0;
            // One try covers both parses, so a failure leaves the remaining value at 0. A
            // definedRadius of "100" with an outletDistance of "n/a" leaves 100 and 0, which
            // passes the radius check below.
            try {
                definedRadius = Double.parseDouble(definedRadiusStr);
                outletDistance = Double.parseDouble(outletDistanceStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.tv_owner.setText(fld_outlet_person);
            holder.tv_name.setText(fld_outlet_name);

            // Copies every outlet field into a Bundle marked is_update "yes". While punched in, it
            // replaces the content with Fragment_Outlet_Details directly, without the GPS and
            // permission checks that openPinLocationFragment makes.
            holder.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Values are read from the map at click time, using the position captured when
                    // the row was bound.
                    String fld_outlet_id = MyArrList_pin_location.get(position).get("fld_outlet_id").toString();
                    String fld_outlet_name = MyArrList_pin_location.get(position).get("fld_outlet_name").toString();
                    String fld_outlet_person = MyArrList_pin_location.get(position).get("fld_outlet_person").toString();
                    String fld_fertilizer_licence = MyArrList_pin_location.get(position).get("fld_fertilizer_licence").toString();
                    String fld_outletper_mobile = MyArrList_pin_location.get(position).get("fld_outletper_mobile").toString();
                    String fld_outlet_mobile = MyArrList_pin_location.get(position).get("fld_outlet_mobile").toString();
                    String fld_outletper_email = MyArrList_pin_location.get(position).get("fld_outletper_email").toString();
                    String fld_pesticides_licence = MyArrList_pin_location.get(position).get("fld_pesticides_licence").toString();
                    String fld_outlet_address = MyArrList_pin_location.get(position).get("fld_outlet_address").toString();
                    String fld_outlet_state = MyArrList_pin_location.get(position).get("fld_outlet_state").toString();
                    String fld_outlet_district = MyArrList_pin_location.get(position).get("fld_outlet_district").toString();
                    String fld_outlet_taluka = MyArrList_pin_location.get(position).get("fld_outlet_taluka").toString();
                    String fld_outlet_city = MyArrList_pin_location.get(position).get("fld_outlet_city").toString();
                    String fld_remark = MyArrList_pin_location.get(position).get("fld_remark").toString();
                    String fld_latitude = MyArrList_pin_location.get(position).get("fld_latitude").toString();
                    String fld_longitude = MyArrList_pin_location.get(position).get("fld_longitude").toString();
                    String fld_dist_name = MyArrList_pin_location.get(position).get("fld_dist_name").toString();
                    String fld_name = MyArrList_pin_location.get(position).get("fld_name").toString();
                    String fld_gst_no = MyArrList_pin_location.get(position).get("fld_gst_no").toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("fld_outlet_id", fld_outlet_id);
                    bundle.putString("fld_outlet_name", fld_outlet_name);
                    bundle.putString("fld_outlet_person", fld_outlet_person);
                    bundle.putString("fld_fertilizer_licence", fld_fertilizer_licence);
                    bundle.putString("fld_outletper_mobile", fld_outletper_mobile);
                    bundle.putString("fld_outlet_mobile", fld_outlet_mobile);
                    bundle.putString("fld_outletper_email", fld_outletper_email);
                    bundle.putString("fld_pesticides_licence", fld_pesticides_licence);
                    bundle.putString("fld_outlet_address", fld_outlet_address);
                    bundle.putString("fld_outlet_state", fld_outlet_state);
                    bundle.putString("fld_outlet_district", fld_outlet_district);
                    bundle.putString("fld_outlet_taluka", fld_outlet_taluka);
                    bundle.putString("fld_outlet_city", fld_outlet_city);
                    bundle.putString("fld_remark", fld_remark);
                    bundle.putString("fld_latitude", fld_latitude);
                    bundle.putString("fld_longitude", fld_longitude);
                    bundle.putString("fld_dist_name", fld_dist_name);
                    bundle.putString("fld_name", fld_name);
                    bundle.putString("is_update", "yes");
                    bundle.putString("fld_gst_no", fld_gst_no);

                    if (isAttend) {
                        Fragment_Outlet_Details outlet_details = new Fragment_Outlet_Details();
                        outlet_details.setArguments(bundle);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, outlet_details);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        callAddInOutFunction = true;
                                        refreshLocation();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;

                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Currently You don't have done IN Punch, Do it Now?")
                                .setPositiveButton("IN", dialogClickListener)
                                .setNegativeButton("Later", dialogClickListener)
                                .setCancelable(false)
                                .setTitle("Exit")
                                .show();
                    }
                }
            });

            // Equal counts as inside. A radius of 100 and a distance of 100 shows the pin, while a
            // radius of 100 and a distance of 250.5 hides it and makes the remark area
            // unclickable.
            if (definedRadius >= outletDistance) {
                holder.imgPinLocation.setVisibility(View.VISIBLE);
                holder.ll_add_remark.setClickable(true);
                holder.ll_add_remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAttend) {
                            // The remark screen receives this fragment's current coordinates, so a
                            // zero pair blocks it here with a GPS toast.
                            if (latitude != 0 && longitude != 0) {

                                String fld_outlet_id = MyArrList_pin_location.get(position).get("fld_outlet_id").toString();

                                Bundle bundle = new Bundle();
                                bundle.putString("outlet_id", fld_outlet_id);
                                bundle.putDouble("latitude", latitude);
                                bundle.putDouble("longitude", longitude);

                                Fragment_Add_Remark add_remark = new Fragment_Add_Remark();
                                add_remark.setArguments(bundle);
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                // add rather than replace keeps this fragment and its results
                                // underneath the remark screen, and back pops the remark screen
                                // off the back stack.
                                ft.add(R.id.content_frame, add_remark);
                                ft.addToBackStack(null);
                                ft.commit();
                            } else {
                                Toast.makeText(getActivity(),
                                        "Please check your GPS connection and try again..!",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            callAddInOutFunction = true;
                                            refreshLocation();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Currently You don't have done IN Punch, Do it Now?")
                                    .setPositiveButton("IN", dialogClickListener)
                                    .setNegativeButton("Later", dialogClickListener)
                                    .setCancelable(false)
                                    .setTitle("Exit")
                                    .show();
                        }
                    }
                });
            } else {
                holder.imgPinLocation.setVisibility(View.GONE);
                holder.ll_add_remark.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (MyArrList_pin_location != null) {
                return MyArrList_pin_location.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type. RecyclerView pools
            // recycled holders by type, so a holder is only rebound to the same position;
            // onCreateViewHolder ignores the type and inflates the same layout for all rows.
            return position;
        }
    }

    /**
     * Looks up the row views once per holder, so onBindViewHolder only sets text, visibility and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPinLocation;

        TextView tv_owner;
        TextView tv_name;
        LinearLayout ll_edit;
        LinearLayout ll_add_remark;

        public MyViewHolder(View view) {
            super(view);


            imgPinLocation = view.findViewById(R.id.imgPinLocation);

            tv_owner = view.findViewById(R.id.tv_owner);
            tv_name = view.findViewById(R.id.tv_name);
            ll_edit = view.findViewById(R.id.ll_edit);
            ll_add_remark = view.findViewById(R.id.ll_add_remark);
        }
    }

    @Override
    public void onResume() {
        // Both lifecycle methods call a static Class_Global hook before the superclass method;
        // only the resume hook receives the activity.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
