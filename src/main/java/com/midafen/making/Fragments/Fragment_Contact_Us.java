/*
 * Shows the company's contact screen: phone numbers that place a call when tapped, email addresses
 * that open a chooser for a prefilled message, a map with one marker, and an enquiry form sent to
 * the server. onCreateView wires every view and listener, then starts the map, whose setup
 * finishes later in onMapReady. The form listener checks the fields in a fixed order and only then
 * calls submit_message, which posts the form through Volley. The Volley callbacks dismiss the
 * progress dialog that submit_message stored in a field, and they leave the screen only on a
 * "success" reply. The map view must be told about each lifecycle step, so the resume, pause,
 * destroy and low-memory callbacks forward to it.
 */
package com.midafen.making.Fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.utils.Class_ConnectionDetector;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Contact_Us extends Fragment implements OnMapReadyCallback {

    View myview;
    private FrameLayout xml_contact_us;

    TextView tv_marketing_email, tv_purchase_email, tv_info_email, tv_mobile1, tv_mobile2,
            tv_phone_no, tv_phone_no1, tv_phone_no2 ;
    private EditText et_full_name, et_mobile, et_email, et_address, et_message;
    private Button btn_submit;

    private Class_ConnectionDetector cd;

    /**
     * Read once in onCreateView. It is an empty string when nothing was saved under "user_id", and
     * it is sent as is with every enquiry.
     */
    private String user_id;

    /**
     * Kept as a field so the Volley callbacks in submit_message can dismiss it. Each submit
     * creates a new dialog, and it is not marked non-cancelable, so the user can close it while
     * the request keeps running.
     */
    private ProgressDialog dialog;

    LinearLayout ll_header;

    MapView mMapView;

    ImageView iv_phone_contact;

    private GoogleMap mMap;

    MapView mapView;

    /**
     * All five call listeners use this one request code, so the permission result cannot tell
     * which number was tapped.
     */
    private static final int REQUEST_CALL_PHONE = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myview = inflater.inflate(R.layout.xml_contact_us, container, false);
        // Class_Global.ll_appbar is a shared static view in the host screen. It is made visible
        // here and again on each new view creation.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        // Preferences are opened in private mode, under the app-wide name held in
        // Class_Global.PREFERENCES.
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        user_id = pref.getString("user_id", "");

        cd = new Class_ConnectionDetector(getActivity());

        // These views belong to the host activity, not to this layout. If the host lacks any of
        // them, the lookup returns null and the setVisibility calls below fail.
        LinearLayout ll_share = getActivity().findViewById(R.id.ll_share);
        LinearLayout ll_logo = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);

        ll_menu.setVisibility(View.VISIBLE);
        ll_share.setVisibility(View.GONE);
        ll_logo.setVisibility(View.VISIBLE);

        xml_contact_us = myview.findViewById(R.id.xml_contact_us);

        tv_marketing_email = myview.findViewById(R.id.tv_marketing_email);
        tv_purchase_email = myview.findViewById(R.id.tv_purchase_email);
        tv_mobile1 = myview.findViewById(R.id.tv_mobile1);
        tv_mobile2 = myview.findViewById(R.id.tv_mobile2);
        tv_phone_no = myview.findViewById(R.id.tv_phone_no);
        tv_phone_no1 = myview.findViewById(R.id.tv_phone_no1);
        tv_phone_no2 = myview.findViewById(R.id.tv_phone_no2);
        tv_info_email = myview.findViewById(R.id.tv_info_email);

        btn_submit = myview.findViewById(R.id.btn_submit);

        et_full_name = myview.findViewById(R.id.et_full_name);
        et_mobile = myview.findViewById(R.id.et_mobile_no);
        et_email = myview.findViewById(R.id.et_email);
        et_address = myview.findViewById(R.id.et_address);
        et_message = myview.findViewById(R.id.et_message);

        // Html.fromHtml draws the label grey and the asterisk red. The asterisk marks the same
        // three fields that the submit listener requires: name, mobile and message. Email and
        // address carry no asterisk.
        et_full_name.setHint(Html.fromHtml("<font color=#A1A1A1>Full Name</font> <font color=#FF0000> * </font>"));
        et_mobile.setHint(Html.fromHtml("<font color=#A1A1A1>Mobile No.</font> <font color=#FF0000>" +
                "  * </font>"));
        et_message.setHint(Html.fromHtml("<font color=#A1A1A1>Message</font> <font color=#FF0000>" +
                "  * </font>"));

        // The host's title view is relabelled for this screen each time the view is created.
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText("Contact US");

        mapView = myview.findViewById(R.id.mapView);

        // MapView needs onCreate with the saved state before getMapAsync. getMapAsync returns at
        // once, and the marker and camera are set later in onMapReady.
        mapView.onCreate(savedInstanceState);

        mapView.getMapAsync(this);

        iv_phone_contact = myview.findViewById(R.id.iv_phone_contact);

        // The dialled number is whatever text the layout puts in this view, prefixed with "tel:".
        // The other four phone views repeat this listener, each reading its own text.
        tv_phone_no2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    String phone = tv_phone_no2.getText().toString();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    // ACTION_CALL needs CALL_PHONE at runtime. Without the grant the tap asks for
                    // it and returns; once granted, a tap places the call.
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        return;
                    }
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w("Error", e);
                }
            }
        });

        // Same flow as the listener above, but a failure is only printed, not also logged through
        // Log.w.
        tv_phone_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    String phone = tv_phone_no.getText().toString();
                    Intent callIntent1 = new Intent(Intent.ACTION_CALL);
                    callIntent1.setData(Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        return;
                    }
                    startActivity(callIntent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_phone_no1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    String phone = tv_phone_no1.getText().toString();
                    Intent callIntent1 = new Intent(Intent.ACTION_CALL);
                    callIntent1.setData(Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        return;
                    }
                    startActivity(callIntent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_mobile1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    String phone = tv_mobile1.getText().toString();
                    Intent callIntent1 = new Intent(Intent.ACTION_CALL);
                    callIntent1.setData(Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        return;
                    }
                    startActivity(callIntent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        tv_mobile2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    String phone = tv_mobile2.getText().toString();
                    Intent callIntent1 = new Intent(Intent.ACTION_CALL);
                    callIntent1.setData(Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        return;
                    }
                    startActivity(callIntent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_marketing_email.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {

                // The address comes from the view's displayed text, as the phone listeners do.
                final String emailid = tv_marketing_email.getText().toString();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailTo:"));
                emailIntent.setType("text/plain");
                // The same address is put in both To and CC. The subject and body are fixed text.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailid});
                emailIntent.putExtra(Intent.EXTRA_CC, new String[]{emailid});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Email Message goes here...");

                // Any exception from starting the chooser ends in the "no email client" toast.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_info_email.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {

                final String emailid = tv_info_email.getText().toString();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailTo:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailid});
                emailIntent.putExtra(Intent.EXTRA_CC, new String[]{emailid});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Email Message goes here...");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_purchase_email.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {

                final String emailid = tv_purchase_email.getText().toString();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailTo:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailid});
                emailIntent.putExtra(Intent.EXTRA_CC, new String[]{emailid});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Email Message goes here...");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The checks run in order, and the first one that fails shows its toast and stops. For
        // example, a mobile field of "98765" trims to 5 characters, below 10, so the user sees the
        // mobile message even when the message field is also empty. The mobile check counts
        // characters, not digits, and the address field is never checked.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (et_full_name.getText().toString().trim().length() < 1) {
                    Toast.makeText(getActivity(), "Please Enter Full Name..!"
                            , Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().toString().trim().length() < 10) {
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No..!"
                            , Toast.LENGTH_SHORT).show();
                } else if (et_message.getText().toString().trim().length() < 1) {
                    Toast.makeText(getActivity(), "Please Enter Message..!"
                            , Toast.LENGTH_SHORT).show();
                } else {

                    // Trimmed here so that surrounding spaces count neither in the length test nor
                    // in the regex match.
                    String str_email = et_email.getText().toString().trim();

                    // Email is optional; validate it only when one was entered
                    if(str_email.length() > 1){
                        // The pattern comes from Class_Global.regEx and is compiled on each tap.
                        // matches() requires the whole trimmed string to fit the pattern, not just
                        // a part of it.
                        String regex = Class_Global.regEx;
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(str_email);

                        if(matcher.matches()){
                            // If the connection check fails, nothing is sent and the user is told
                            // so; the no-email branch behaves the same.
                            if (cd.isConnectingToInternet()) {
                                submit_message();
                            } else {
                                Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getActivity(), "Please Enter Valid Email..!"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if (cd.isConnectingToInternet()) {
                            submit_message();
                        } else {
                            Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        return myview;
    }

    private void submit_message() {

        // The dialog is shown before the request is queued, so it covers the whole wait. Each of
        // the four reply branches dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.show();

        // POSTs form fields to Base_Url + "add_enquiry_message". The reply is expected to be a
        // JSON object with a string "status".
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "add_enquiry_message",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the screen was left is not shown.
                        if (getActivity() == null) {
                            return;
                        }
                        // Dismissed before parsing, so the dialog closes even when the JSON turns
                        // out to be invalid.
                        dialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String status = jobj.getString("status");

                            // Only "success" leaves the screen, by starting Act_Home and finishing
                            // the host activity. Any other status besides "error" only dismisses
                            // the dialog, with no message; unparsable JSON is told as an error.
                            if (status.equals("success")) {
                                Toast.makeText(getActivity(), "Your Enquiry Sent Successfully..!"
                                        , Toast.LENGTH_LONG).show();
                                // Act_Home is started before the host activity finishes, so the
                                // user lands on the home screen.
                                Intent in = new Intent(getActivity(), Act_Home.class);
                                startActivity(in);
                                getActivity().finish();
                                // Runs after finish() has been requested. getCurrentFocus() may
                                // return null, and the resulting exception is caught here, so a
                                // missing focus never stops the success path.
                                try{
                                    InputMethodManager inputManager = (InputMethodManager)
                                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                            0);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } else if (status.equals("error")) {
                                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!"
                                        , Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!"
                                , Toast.LENGTH_SHORT).show();

                    }
                }) {

            // Volley calls this when it builds the request body, so the fields are read at that
            // moment, not when the button was tapped. Email and address are sent even when empty.
            @Override
            protected Map<String, String> getParams() {
                String KEY_USER_ID = "user_id";
                String KEY_FULL_NAME = "full_name";
                String KEY_MOBILE_NO = "mobile_no";
                String KEY_EMAIL = "email";
                String KEY_ADDRESS = "address";
                String KEY_MESSAGE = "message";

                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_ID, user_id);
                params.put(KEY_FULL_NAME, et_full_name.getText().toString().trim());
                params.put(KEY_MOBILE_NO, et_mobile.getText().toString().trim());
                params.put(KEY_EMAIL, et_email.getText().toString().trim());
                params.put(KEY_ADDRESS, et_address.getText().toString().trim());
                params.put(KEY_MESSAGE, et_message.getText().toString().trim());

                return params;
            }
        };

        // The one attempt waits 25000 ms. It is not retried, since a retry would send the same
        // enquiry again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the shared queue that Class_Global.getRequestQueue returns for this activity
        // context.
        Class_Global.getRequestQueue(getActivity()).add(stringRequest);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored in a field so the camera calls below can use it. Nothing else in this class reads
        // it.
        mMap = googleMap;

        // Fixed coordinate for the single marker. The camera is also centred on it.
        LatLng companyLocation = new LatLng(20.0020035, 73.71226430000002);

        // showInfoWindow opens the title bubble at once, without a tap on the marker.
        googleMap
                .addMarker(
                        new MarkerOptions().position(companyLocation).title(
                                "Midafen")).showInfoWindow();

        // moveCamera centres the map on the marker without animation. animateCamera then zooms to
        // level 13 around that centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(companyLocation));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
    }

    @Override
    public void onResume() {
        // Class_Global's resume hook runs before the map resumes and before the superclass.
        Class_Global.getOnResumeBackground(getActivity());

        mapView.onResume();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Class_Global's pause hook runs first. The map is paused after the superclass.
        Class_Global.getOnPouseBackground();
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded after the superclass call, like onLowMemory below, so the map releases its
        // resources with the fragment.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
