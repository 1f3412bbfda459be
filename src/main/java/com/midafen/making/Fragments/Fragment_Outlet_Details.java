/*
 * Shows a form that adds an outlet or edits an existing one, then posts it to the server's
 * add_outlet_details endpoint. onCreateView first picks the mode and coordinates: an update takes
 * them from the argument strings, while an add takes them from Act_Home's location helper and
 * falls back to the stored currentLatitude and currentLongitude. init then fills the text fields
 * from the same bundle and links three spinners, so that get_master_details loading the states
 * cascades into districts and talukas. The save button validates the fields in a fixed order
 * before add_outlet_details sends every field, the selected ids and the coordinates.
 */
package com.midafen.making.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.model.Model_Spinner_District;
import com.midafen.model.Model_Spinner_State;
import com.midafen.model.Model_Spinner_Taluka;
import com.midafen.utils.Class_ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds an outlet at the current position, or with is_update "yes" edits the outlet whose values
 * the arguments carry (the keys Fragment_Pin_Location puts in its bundle).
 */
public class Fragment_Outlet_Details extends Fragment {
    View myview;
    Class_ConnectionDetector cd;
    ProgressDialog dialog;
    /**
     * Empty string when preferences hold no "user_id".
     */
    String user_id;
    /**
     * Never null after onCreateView; in add mode it is empty, so every lookup yields its default
     * or null.
     */
    Bundle bundle;
    boolean isUpdate;
    /**
     * Zero means no usable position, and the save button refuses to send it.
     */
    double latitude = 0, longitude = 0;

    EditText et_outlet_name, et_outlet_person, et_outletper_mobile, et_outlet_mobile, et_outletper_email,
            et_fertilizer_licence, et_pesticides_licence, et_gst_no, et_outlet_address, et_outlet_city, et_outlet_remark;
    Spinner spinner_state, spinner_district, spinner_taluka;
    Button btn_save_outlet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_outlet_details, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        // "Pin location" opens this screen without arguments.
        bundle = getArguments() != null ? getArguments() : new Bundle();
        // Comparing from the literal makes a missing is_update count as an add.
        isUpdate = "yes".equals(bundle.getString("is_update"));

        if (isUpdate) {
            // The coordinates arrive as strings; a missing key parses as "0", while a non-numeric
            // value throws NumberFormatException.
            latitude = Double.parseDouble(bundle.getString("fld_latitude", "0"));
            longitude = Double.parseDouble(bundle.getString("fld_longitude", "0"));
        } else {
            // getLocation may return null, which is why each coordinate falls back to the last
            // value saved in preferences.
            Location location = Act_Home.getLocationUsingGoogleApi.getLocation();
            latitude = location != null ? location.getLatitude() : Double.parseDouble(prefs.getString("currentLatitude", "0"));
            longitude = location != null ? location.getLongitude() : Double.parseDouble(prefs.getString("currentLongitude", "0"));
        }

        init();
        // When offline, the spinners stay empty, and a later save sends empty state, district and
        // taluka ids.
        if (cd.isConnectingToInternet()) {
            get_master_details();
        }
        return myview;
    }

    private void init() {
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        // Each field shows the matching argument, so in add mode every field starts blank.
        et_outlet_name = field(R.id.et_outlet_name, "fld_outlet_name");
        et_outlet_person = field(R.id.et_outlet_person, "fld_outlet_person");
        et_outletper_mobile = field(R.id.et_outletper_mobile, "fld_outletper_mobile");
        et_outlet_mobile = field(R.id.et_outlet_mobile, "fld_outlet_mobile");
        et_outletper_email = field(R.id.et_outletper_email, "fld_outletper_email");
        et_fertilizer_licence = field(R.id.et_fertilizer_licence, "fld_fertilizer_licence");
        et_pesticides_licence = field(R.id.et_pesticides_licence, "fld_pesticides_licence");
        et_gst_no = field(R.id.et_gst_no, "fld_gst_no");
        et_outlet_address = field(R.id.et_outlet_address, "fld_outlet_address");
        et_outlet_city = field(R.id.et_outlet_city, "fld_outlet_city");
        et_outlet_remark = field(R.id.et_outlet_remark, "fld_remark");
        spinner_state = myview.findViewById(R.id.spinner_state);
        spinner_district = myview.findViewById(R.id.spinner_district);
        spinner_taluka = myview.findViewById(R.id.spinner_taluka);

        // Picking a state lists its districts, and picking a district lists its talukas; the
        // outlet's own district and taluka are picked when they are in the list.
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the state adapter in get_master_details fires this listener, and the new
                // district adapter in turn fires the district listener, so one load fills all
                // three spinners.
                ArrayList<Model_Spinner_District> districts = ((Model_Spinner_State) spinner_state.getSelectedItem()).getDistrictsList();
                spinner_district.setAdapter(adapter(districts));
                // The loop does not break, so the last matching id wins. With no match, as in add
                // mode where the key is null, the spinner keeps position 0.
                for (int i = 0; i < districts.size(); i++) {
                    if (districts.get(i).getDistrict_id().equals(bundle.getString("fld_outlet_district"))) {
                        spinner_district.setSelection(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same cascade one level down: each district carries its own taluka list from
                // parseStates.
                ArrayList<Model_Spinner_Taluka> talukas = ((Model_Spinner_District) spinner_district.getSelectedItem()).getTalukaList();
                spinner_taluka.setAdapter(adapter(talukas));
                for (int i = 0; i < talukas.size(); i++) {
                    if (talukas.get(i).getTaluka_id().equals(bundle.getString("fld_outlet_taluka"))) {
                        spinner_taluka.setSelection(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_save_outlet = myview.findViewById(R.id.btn_save_outlet);
        btn_save_outlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check shows a toast. When every check passes but there is
                // no connection, nothing is sent and no message appears.
                if (et_outlet_name.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Outlet Name..!", Toast.LENGTH_SHORT).show();
                } else if (et_outlet_person.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Outlet Person Name..!", Toast.LENGTH_SHORT).show();
                } else if (!et_outletper_mobile.getText().toString().trim().matches("[0-9]{10}")) {
                    Toast.makeText(getActivity(), "Please Enter Valid 10 Digit Mobile No..!", Toast.LENGTH_SHORT).show();
                } else if (latitude == 0 || longitude == 0) {
                    Toast.makeText(getActivity(), "Please check your GPS connection and try again..!", Toast.LENGTH_LONG).show();
                } else if (cd.isConnectingToInternet()) {
                    add_outlet_details();
                }
            }
        });
    }

    /** The EditText with this id, showing the argument under key (blank when adding). */
    private EditText field(int id, String key) {
        EditText editText = myview.findViewById(id);
        // A missing key gives "" rather than null, so the text is never null.
        editText.setText(bundle.getString(key, ""));
        return editText;
    }

    private <T> ArrayAdapter<T> adapter(ArrayList<T> list) {
        // ArrayAdapter labels each row with the item's toString(), so the spinner text comes from
        // the model classes.
        ArrayAdapter<T> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return arrayAdapter;
    }

    /** The state, district and taluka lists. */
    private void get_master_details() {
        // The dialog cannot be cancelled and is dismissed by whichever listener runs.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        // No getParams override here, so the POST carries no form fields.
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_master_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Skips all UI work when the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                try {
                    // A JSONException leaves the spinners empty; the dialog has already been
                    // dismissed and no message appears.
                    ArrayList<Model_Spinner_State> states = parseStates(new JSONObject(response).getJSONArray("state"));
                    int selected = 0;
                    // The last state matching the outlet's id wins; otherwise the first state is
                    // selected.
                    for (int i = 0; i < states.size(); i++) {
                        if (states.get(i).getState_id().equals(bundle.getString("fld_outlet_state"))) {
                            selected = i;
                        }
                    }
                    spinner_state.setAdapter(adapter(states));
                    spinner_state.setSelection(selected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley's 25000 ms timeout with one retry and multiplier 1: the retry waits 25000 +
        // 25000×1 = 50000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1));
        Class_Global.getRequestQueue(getActivity()).add(request);
    }

    /** The states of get_master_details' "state" array, each with its districts and their talukas. */
    static ArrayList<Model_Spinner_State> parseStates(JSONArray stateArray) throws JSONException {
        ArrayList<Model_Spinner_State> states = new ArrayList<>();
        for (int i = 0; i < stateArray.length(); i++) {
            JSONObject state = stateArray.getJSONObject(i);
            ArrayList<Model_Spinner_District> districts = new ArrayList<>();
            JSONArray districtArray = state.getJSONArray("district");
            for (int j = 0; j < districtArray.length(); j++) {
                JSONObject district = districtArray.getJSONObject(j);
                ArrayList<Model_Spinner_Taluka> talukas = new ArrayList<>();
                JSONArray talukaArray = district.getJSONArray("taluka");
                for (int k = 0; k < talukaArray.length(); k++) {
                    JSONObject taluka = talukaArray.getJSONObject(k);
                    talukas.add(new Model_Spinner_Taluka(taluka.getString("taluka_id"), taluka.getString("taluka_name")));
                }
                // Each district is built only after its full taluka list is ready.
                districts.add(new Model_Spinner_District(district.getString("district_id"), district.getString("district_name"), talukas));
            }
            states.add(new Model_Spinner_State(state.getString("state_id"), state.getString("state_name"), districts));
        }
        return states;
    }

    /** Adds the outlet, or updates it when the arguments carry its fld_outlet_id. */
    private void add_outlet_details() {
        // Replaces the dialog reference held from the master-details load.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_outlet_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                try {
                    // Only status "success" saves and leaves the screen. Any other status shows
                    // the error toast, while a missing "status" throws and is only printed.
                    if (new JSONObject(response).getString("status").equals("success")) {
                        Toast.makeText(getActivity(), "Outlet Details Saved Successfully.!", Toast.LENGTH_SHORT).show();
                        // Returns to the previous screen on the back stack.
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                // An add sends an empty id; only an update sends the id from its arguments.
                params.put("fld_outlet_id", isUpdate ? bundle.getString("fld_outlet_id", "") : "");
                params.put("fld_outlet_name", et_outlet_name.getText().toString().trim());
                params.put("fld_outlet_person", et_outlet_person.getText().toString().trim());
                params.put("fld_outletper_mobile", et_outletper_mobile.getText().toString().trim());
                params.put("fld_outlet_mobile", et_outlet_mobile.getText().toString().trim());
                params.put("fld_outletper_email", et_outletper_email.getText().toString().trim());
                params.put("fld_fertilizer_licence", et_fertilizer_licence.getText().toString().trim());
                params.put("fld_pesticides_licence", et_pesticides_licence.getText().toString().trim());
                params.put("fld_gst_no", et_gst_no.getText().toString().trim());
                params.put("fld_outlet_address", et_outlet_address.getText().toString().trim());
                // A spinner with no selection, as when the master load failed, sends "".
                params.put("fld_outlet_state", spinner_state.getSelectedItem() == null ? "" : ((Model_Spinner_State) spinner_state.getSelectedItem()).getState_id());
                params.put("fld_outlet_district", spinner_district.getSelectedItem() == null ? "" : ((Model_Spinner_District) spinner_district.getSelectedItem()).getDistrict_id());
                params.put("fld_outlet_taluka", spinner_taluka.getSelectedItem() == null ? "" : ((Model_Spinner_Taluka) spinner_taluka.getSelectedItem()).getTaluka_id());
                params.put("fld_outlet_city", et_outlet_city.getText().toString().trim());
                params.put("fld_remark", et_outlet_remark.getText().toString().trim());
                // String.valueOf gives Java's double text, e.g. 19.5 → "19.5".
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;
            }
        };
        // Not retried, since a retry would store the same outlet again.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
        Class_Global.getRequestQueue(getActivity()).add(request);
    }

    @Override
    public void onResume() {
        // Class_Global's hook runs before the framework's onResume.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
