/*
 * Collects a username and password and refuses blank values or the lack of a connection. It then
 * POSTs both with a device summary string and the push token. onCreateView starts the asynchronous
 * token lookup, wires the fields, asks for any missing runtime permissions and builds the device
 * summary, all before a login can be sent. On a success reply, the session, the attendance flag
 * and the location settings are written to preferences and to static fields of
 * GetLocationUsingGoogleApi, and the home activity then replaces this one. Every other reply
 * handled by the code is shown as a toast.
 */
package com.midafen.making.Fragments;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.utils.Class_ConnectionDetector;
import com.midafen.utils.GetLocationUsingGoogleApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. It sends credentials with device info and the push token, and on success stores
 * the session and location settings in the "MIDAFEN" preferences before opening the home activity.
 */
public class Fragment_Login extends Fragment {

    View rootView;
    LinearLayout xml_login;
    ProgressDialog dialog;
    /**
     * Trimmed copies taken in sign_up and read later by getParams, when Volley builds the request
     * body.
     */
    EditText et_username,et_password;
    Button btn_login;
    String str_username,str_password;
    ArrayList<HashMap<String, Object>> MyArrList_Login;
    ImageView imgVisiblePassword,imgHidePassword;
    Class_ConnectionDetector cd;

    /**
     * Device summary sent to the server, built by getMobileInfo from the model, apkVersion,
     * apiVersion and sdkVersion parts below.
     */
    private String mobileInfo = "";
    private String model = "";
    private String apkVersion = "";
    private String apiVersion = "";
    private String sdkVersion = "";
    private String firebaseToken = "";
    /**
     * Filled asynchronously by the token task. A login sent before that task completes sends the
     * empty string.
     */
    String fcmId = "";

    /**
     * Request code passed along with the grouped permission request in allowPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_login, container,
                false);

        // The detector is created before init so that the login button always has it ready.
        cd= new Class_ConnectionDetector(getActivity());
        MyArrList_Login = new ArrayList<HashMap<String, Object>>();

        init();

        allowPermissions();

        getMobileInfo();

        return rootView;
    }

    private void init() {

        // The token arrives in a later callback. If the task fails, fcmId stays empty and only a
        // warning is logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        fcmId = task.getResult();

                        System.out.println("FCM Token:"+fcmId);
                    }
                });

        xml_login=rootView.findViewById(R.id.xml_login);
        et_username = rootView.findViewById(R.id.et_username);
        et_password = rootView.findViewById(R.id.et_password);
        btn_login = rootView.findViewById(R.id.btn_sign_up);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign_up();
            }
        });


        imgVisiblePassword=rootView.findViewById(R.id.imgVisiblePassword);
        imgHidePassword=rootView.findViewById(R.id.imgHidePassword);
        // The password starts masked with the hide icon visible. Tapping either icon swaps the two
        // icons and switches the masking.
        imgHidePassword.setVisibility(View.VISIBLE);
        imgVisiblePassword.setVisibility(View.GONE);
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        imgVisiblePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgHidePassword.setVisibility(View.VISIBLE);
                imgVisiblePassword.setVisibility(View.GONE);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                et_password.setSelection(et_password.getText().length());
            }
        });

        imgHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgHidePassword.setVisibility(View.GONE);
                imgVisiblePassword.setVisibility(View.VISIBLE);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_password.setSelection(et_password.getText().length());
            }
        });
    }

    /**
     * Checks run in order: blank username, then blank password, then connectivity. The first
     * failing check stops the login. When there is no connection, no request is sent and no toast
     * is shown here.
     */
    public void sign_up(){

        str_username=et_username.getText().toString().trim();
        // Trimming also changes the password itself. For example, " abc " is sent as "abc".
        str_password=et_password.getText().toString().trim();

        if(str_username.length()==0){
            Toast.makeText(getActivity(), "Please Enter Username", Toast.LENGTH_LONG).show();
        }else if(str_password.length()==0){
            Toast.makeText(getActivity(), "Please Enter Password", Toast.LENGTH_LONG).show();
        }else if(cd.isConnectingToInternet()){
            LoginUser();
        }

    }

    //Login User
    private void LoginUser() {

        // Kept in the field so both callbacks can dismiss this dialog.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);

        // show it
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "user_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // A reply that is not JSON, or that has no status key, throws here and
                            // ends in the server-error toast below.
                            String status = object.getString("status");

                            if (status.equals("success")) {
                                String user_id = object.getString("user_id");
                                String user_name = object.getString("user_name");
                                String user_type = object.getString("user_type");

                                // On success all of these keys must be present. Any missing key
                                // throws and is caught: the user stays here and is told as for a
                                // server error.
                                int minLocationRadius = object.getInt("minLocationRadius");
                                int minLocationCheckCount = object.getInt("minLocationCheckCount");
                                int locationTryTimeout = object.getInt("locationTryTimeout");

                                double lastLatitude = object.getDouble("lastLatitude");
                                double lastLongitude = object.getDouble("lastLongitude");

                                // These are static fields, so the new values apply to location
                                // checks across the whole process, not just to this screen.
                                GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS = minLocationRadius;
                                GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT = minLocationCheckCount;

                                String inPunch="";
                                boolean isAttend = false;
                                String attend_date="";
                                // isAttend and attend_date are set only when the reply has
                                // inPunch. isAttend is true only when the trimmed value is "true",
                                // so " true " counts. Without inPunch, they are stored as false
                                // and "".
                                if(object.has("inPunch"))
                                {
                                    inPunch = object.getString("inPunch");
                                    isAttend = inPunch != null && inPunch.trim().equals("true");

                                    Calendar c = Calendar.getInstance();
                                    // Formats today's device date as two-digit day, two-digit
                                    // month and four-digit year, separated by dashes.
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                                    attend_date = df.format(c.getTime());
                                }

                                SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("user_id", user_id);
                                editor.putString("user_name", user_name);
                                editor.putString("user_type", user_type);
                                editor.putBoolean("isAttend", isAttend);
                                editor.putString("attend_date", attend_date);
                                editor.putString("is_login", "yes");
                                editor.putInt("minLocationRadius", minLocationRadius);
                                editor.putInt("minLocationCheckCount", minLocationCheckCount);
                                editor.putInt("locationTryTimeout", locationTryTimeout);
                                // Preferences have no double type, so the coordinates are narrowed
                                // to float, which keeps only about seven significant digits.
                                editor.putFloat("lastLatitude", (float) lastLatitude);
                                editor.putFloat("lastLongitude", (float) lastLongitude);
                                editor.commit();

                                Intent intent = new Intent(getActivity(), Act_Home.class);
                                startActivity(intent);
                                // Finishing the activity keeps Back from returning to the login
                                // screen after success.
                                getActivity().finish();

                            } else if (status.equals("invalid_user")) {
                                Toast.makeText(getActivity(), "Invalid Username or password..!!", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("error")) {
                                Toast.makeText(getActivity(), "Invalid Username or password..!!", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("deactive_user")) {
                                Toast.makeText(getActivity(), "Account Activation is required by Admin.!!", Toast.LENGTH_SHORT).show();
                            } else if (status.equals("user_left")) {
                                Toast.makeText(getActivity(), "Account Activation is required by Admin.!!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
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
                        // Uses the same text as a failed parse, so the user cannot tell a network
                        // failure from a bad reply.
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // These four values are read when Volley builds the body, so they reflect the
                // state at send time; for example, a token that arrived late is included.
                Map<String, String> params = new HashMap<>();
                params.put("username", str_username);
                params.put("password", str_password);
                params.put("mobileInfo", mobileInfo);
                params.put("fcmId", fcmId);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // never write the password itself to the log
                    String value = "password".equals(entry.getKey()) ? "****" : entry.getValue();
                    Log.e("TAG", "Key : " + entry.getKey() + " : " + value);
                }
                return params;
            }
        };
        // Each attempt waits up to 25 seconds. Volley's default retry count and backoff multiplier
        // decide any further attempts.
        int socketTimeout = 25000;//25 seconds - change to what you want
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        RequestQueue queue = Class_Global.getRequestQueue(getActivity());
        queue.add(postRequest);

    }

    // request the runtime permissions that are not yet granted
    private void allowPermissions() {
        // Each permission is checked separately. Only the missing ones are requested, together in
        // one call, and nothing is asked when all are already granted.
        int permission_phone = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        int permission_storage = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
        int permission_write_storage = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int permission_sms = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS);
        int permission_fine_location = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permission_coarse_location = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permission_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }
        if (permission_write_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (permission_phone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (permission_sms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (permission_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_FINE_LOCATION);
        }
        if (permission_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Each part is built in its own try block, so a failure leaves only that part empty and the
     * rest are still filled.
     */
    public void getMobileInfo(){
        // GET MODEL AND VERSION
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The check is case-sensitive. For example, maker "Maker" with model "Maker Z1" gives
            // "MODEL_Maker Z1", and model "Z1" gives the same string.
            if (model.startsWith(manufacturer)) {
                this.model = "MODEL_" + model;
            } else {
                this.model = "MODEL_" + manufacturer + " " + model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GET APK VERSION
        try {
            this.apkVersion = "#APK_" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GET API VERSION
        try {
            this.apiVersion = "#API_" + String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GET FIREBASE TOKEN
        try {
            this.firebaseToken = String.valueOf(FirebaseMessaging.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GET SDK VERSION
        try {
            this.sdkVersion = "#OS_" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GET MOBILE INFO
        try {
            // The result has the shape MODEL_…#APK_…#API_…#OS_…. The # prefixes are the only
            // separators between the parts.
            this.mobileInfo = this.model + this.apkVersion + this.apiVersion + this.sdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Calls a Class_Global hook with the activity before the normal resume; onPause calls its
        // counterpart in the same way.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
