/*
 * init reads the saved ids from the arguments before it wires the spinners and starts the two
 * loads, so each list can select its saved entry when its reply arrives. Loaded lists go through
 * setList, which keeps the ids in the spinner's tag. Picks on state, district and category rebuild
 * the spinner that depends on them, and saveFarmer reads every pick back with selectedId. The save
 * button checks name, mobile and email, and saveFarmer then builds the post once, adding the
 * current position only for a new farmer. Both loads and the save go through send, which sets the
 * same retry policy.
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
import android.widget.CheckBox;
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
import com.midafen.model.CropDetails;
import com.midafen.model.IrrigationDetails;
import com.midafen.model.Model_Spinner_District;
import com.midafen.model.Model_Spinner_State;
import com.midafen.model.Model_Spinner_Taluka;
import com.midafen.model.ProductCategory;
import com.midafen.model.ProductDetails;
import com.midafen.utils.Class_ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The farmer form. With is_update "yes" it edits the farmer whose values Fragment_Edit_Farmer put
 * in the arguments; otherwise it registers a new farmer at the current position. The place, crop
 * and irrigation lists come from get_master_details, category and product from the catalogue.
 */
public class Fragment_Farmer_Registration extends Fragment {
    private View myview;
    private Class_ConnectionDetector cd;
    /**
     * Read from preferences in onCreateView; "" when none is saved.
     */
    String user_id;
    /**
     * True only when the is_update argument is exactly "yes". It decides the button text, whether
     * a position is sent and which success message is shown.
     */
    boolean isUpdate;
    /**
     * The farmer's saved ids when editing ("" for a new farmer). Each list picks its saved id once
     * loaded, or its first item when the id is not in it.
     */
    String strFarmerId = "", strStateId = "", strDistrictId = "", strTalukaId = "", strCategoryId = "",
            strProductId = "", strCropId = "", strIrrigationId = "";

    EditText et_farmer_name, et_farmer_address, et_farmer_mobile, et_farmer_mobile2, et_farmer_email,
            et_village, et_acre, et_product_used;
    Spinner sp_state, sp_district, sp_taluka, sp_category, sp_product, sp_crop, sp_irrigation;
    CheckBox cb_app_installed;
    Button btn_save_farmer;

    /**
     * Filled by the two loads. The spinner listeners index into these lists by position, so their
     * order must match the names shown in sp_state and sp_category.
     */
    ArrayList<Model_Spinner_State> stateList = new ArrayList<>();
    ArrayList<ProductCategory> categoryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_farmer_registration, container, false);
        SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        init();
        return myview;
    }

    public void init() {
        cd = new Class_ConnectionDetector(getActivity());
        et_farmer_name = myview.findViewById(R.id.et_farmer_name);
        et_farmer_address = myview.findViewById(R.id.et_farmer_address);
        et_farmer_mobile = myview.findViewById(R.id.et_farmer_mobile);
        et_farmer_mobile2 = myview.findViewById(R.id.et_farmer_mobile2);
        et_farmer_email = myview.findViewById(R.id.et_farmer_email);
        et_village = myview.findViewById(R.id.et_village);
        et_acre = myview.findViewById(R.id.et_acre);
        et_product_used = myview.findViewById(R.id.et_product_used);
        sp_state = myview.findViewById(R.id.sp_state);
        sp_district = myview.findViewById(R.id.sp_district);
        sp_taluka = myview.findViewById(R.id.sp_taluka);
        sp_category = myview.findViewById(R.id.sp_category);
        sp_product = myview.findViewById(R.id.sp_product);
        sp_crop = myview.findViewById(R.id.sp_crop);
        sp_irrigation = myview.findViewById(R.id.sp_irrigation);
        cb_app_installed = myview.findViewById(R.id.cb_app_installed);
        btn_save_farmer = myview.findViewById(R.id.btn_save_farmer);

        Bundle args = getArguments();
        // A missing argument bundle counts as a new farmer.
        isUpdate = args != null && "yes".equals(args.getString("is_update"));
        if (isUpdate) {
            strFarmerId = args.getString("fld_farmer_id", "");
            et_farmer_name.setText(args.getString("fld_farmer_name"));
            et_farmer_address.setText(args.getString("fld_farmer_address"));
            et_farmer_mobile.setText(args.getString("fld_farmer_mobile"));
            et_farmer_mobile2.setText(args.getString("fld_farmer_mobile2"));
            et_farmer_email.setText(args.getString("fld_farmer_email"));
            et_village.setText(args.getString("fld_farmer_city"));
            et_acre.setText(args.getString("fld_acre"));
            et_product_used.setText(args.getString("fld_product_used"));
            // Checked only when the flag is exactly "1"; saveFarmer sends the box back as
            // fld_isdownload "1" or "0".
            cb_app_installed.setChecked("1".equals(args.getString("app_installed_notinstalled_Flag")));
            // Each id defaults to "" when its key is missing, and setList then picks the first
            // item.
            strStateId = args.getString("fld_farmer_state", "");
            strDistrictId = args.getString("fld_farmer_district", "");
            strTalukaId = args.getString("fld_farmer_taluka", "");
            strCategoryId = args.getString("fld_category_id", "");
            strProductId = args.getString("fld_product_id", "");
            strCropId = args.getString("fld_crop_id", "");
            strIrrigationId = args.getString("fld_irrigation_id", "");
            // In edit mode the button reads Update; the post goes to the same endpoint either way.
            btn_save_farmer.setText("Update");
        }

        // Picking a state lists its districts, a district its talukas, a category its products.
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lists the picked state's own districts, so sp_district positions line up with
                // that state's districts. When the saved district id is not among the new state's
                // districts, for example after the user changes the state, the first district is
                // picked.
                ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
                for (Model_Spinner_District district : stateList.get(position).getDistrictsList()) {
                    ids.add(district.getDistrict_id());
                    names.add(district.getDistrict_name());
                }
                setList(sp_district, ids, names, strDistrictId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
                // The district position is read against the state picked now, which is the state
                // whose districts the state listener last listed.
                Model_Spinner_State state = stateList.get(sp_state.getSelectedItemPosition());
                for (Model_Spinner_Taluka taluka : state.getDistrictsList().get(position).getTalukaList()) {
                    ids.add(taluka.getTaluka_id());
                    names.add(taluka.getTaluka_name());
                }
                setList(sp_taluka, ids, names, strTalukaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
                // getProduct returns the product list built in getCategoryProduct for that
                // category.
                for (ProductDetails product : categoryList.get(position).getProduct()) {
                    ids.add(product.getFld_product_id());
                    names.add(product.getFld_product_name());
                }
                setList(sp_product, ids, names, strProductId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_save_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_email = et_farmer_email.getText().toString().trim();
                // The mobile must be exactly ten digits and nothing else: 9876543210 passes, while
                // +919876543210 and 98765 43210 fail. An empty email is allowed; any other email
                // must fully match Class_Global.regEx.
                if (et_farmer_name.getText().toString().trim().length() < 1) {
                    Toast.makeText(getActivity(), "Please Enter Farmer Name..!", Toast.LENGTH_SHORT).show();
                } else if (!et_farmer_mobile.getText().toString().trim().matches("[0-9]{10}")) {
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No..!", Toast.LENGTH_SHORT).show();
                } else if (str_email.length() > 0 && !Pattern.compile(Class_Global.regEx).matcher(str_email).matches()) {
                    Toast.makeText(getActivity(), "Please Enter Valid Email..!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    saveFarmer();
                }
            }
        });

        // Without a connection at start, the lists stay empty and saveFarmer sends "" for every
        // pick.
        if (cd.isConnectingToInternet()) {
            getMasterDetails();
            getCategoryProduct();
        }
    }

    /**
     * Shows the names in the spinner and keeps their ids as its tag, picking the saved id.
     */
    private void setList(Spinner spinner, ArrayList<String> ids, ArrayList<String> names, String savedId) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The tag holds the ids in the same order as the names, which is how selectedId maps a
        // position back to an id.
        spinner.setTag(ids);
        spinner.setAdapter(adapter);
        // indexOf gives -1 for an id not in the list, such as "" for a new farmer, and max turns
        // that into 0. With ids 4, 7 and 9, a saved 7 picks position 1 and a saved 5 picks
        // position 0.
        spinner.setSelection(Math.max(0, ids.indexOf(savedId)));
    }

    /**
     * The id of the spinner's picked item, or "" while its list is empty or not loaded.
     */
    @SuppressWarnings("unchecked")
    private String selectedId(Spinner spinner) {
        ArrayList<String> ids = (ArrayList<String>) spinner.getTag();
        int position = spinner.getSelectedItemPosition();
        // Covers three cases: no list loaded yet (no tag), nothing selected (position -1), and a
        // position past the end of the ids.
        return ids == null || position < 0 || position >= ids.size() ? "" : ids.get(position);
    }

    /**
     * The save and each load get their own non-cancelable dialog, so the two loads at start show
     * two dialogs, each closed by its own reply.
     */
    private ProgressDialog showDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void send(StringRequest request) {
        // The first try waits 25 s. With Volley's default retry count and a multiplier of 1, the
        // retry waits 50 s, because each retry adds the current timeout times the multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        Class_Global.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Shared by all three requests: it closes the given dialog and shows the error toast, and
     * ignores the error once the fragment has left its activity.
     */
    private Response.ErrorListener errorListener(final ProgressDialog dialog) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Loads the state, district and taluka tree and the crop and irrigation lists.
     */
    public void getMasterDetails() {
        final ProgressDialog dialog = showDialog();
        send(new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_master_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that arrives after the fragment has left its activity is
                        // ignored, because setList and the toast need the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Fragment_Outlet_Details.parseStates builds the states, each with its
                            // districts and their talukas. They are appended to stateList in reply
                            // order, so positions match the names listed next.
                            stateList.addAll(Fragment_Outlet_Details.parseStates(jsonObj.getJSONArray("state")));
                            ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
                            for (Model_Spinner_State state : stateList) {
                                ids.add(state.getState_id());
                                names.add(state.getState_name());
                            }
                            // Setting the states starts the district and taluka chain through the
                            // spinner listeners.
                            setList(sp_state, ids, names, strStateId);

                            // getJSONArray throws when crop or irrigation is missing. The states
                            // are then already shown, the later lists stay empty, and the catch
                            // shows the toast.
                            JSONArray crops = jsonObj.getJSONArray("crop");
                            ids = new ArrayList<>();
                            names = new ArrayList<>();
                            for (int i = 0; i < crops.length(); i++) {
                                CropDetails crop = new CropDetails(crops.getJSONObject(i).getString("fld_crop_id"),
                                        crops.getJSONObject(i).getString("fld_crop_name"));
                                ids.add(crop.getFld_crop_id());
                                names.add(crop.getFld_crop_name());
                            }
                            setList(sp_crop, ids, names, strCropId);

                            JSONArray irrigations = jsonObj.getJSONArray("irrigation");
                            ids = new ArrayList<>();
                            names = new ArrayList<>();
                            for (int i = 0; i < irrigations.length(); i++) {
                                IrrigationDetails irrigation = new IrrigationDetails(irrigations.getJSONObject(i).getString("fld_id"),
                                        irrigations.getJSONObject(i).getString("fld_irrigation_name"));
                                ids.add(irrigation.getFld_id());
                                names.add(irrigation.getFld_irrigation_name());
                            }
                            setList(sp_irrigation, ids, names, strIrrigationId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something Went Wrong..!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, errorListener(dialog)));
    }

    /**
     * Loads the catalogue's categories, each with its products.
     */
    public void getCategoryProduct() {
        final ProgressDialog dialog = showDialog();
        send(new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_category_product_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            // This reply is a bare JSON array of categories, not an object.
                            JSONArray categories = new JSONArray(response);
                            ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
                            for (int i = 0; i < categories.length(); i++) {
                                JSONObject category = categories.getJSONObject(i);
                                JSONArray products = category.getJSONArray("product");
                                ArrayList<ProductDetails> productList = new ArrayList<>();
                                for (int j = 0; j < products.length(); j++) {
                                    JSONObject product = products.getJSONObject(j);
                                    // The id and name are required and throw when missing; the
                                    // other product fields use optString, which gives "" for a
                                    // missing key.
                                    productList.add(new ProductDetails(product.getString("fld_product_id"),
                                            product.getString("fld_product_name"), product.optString("fld_product_path"),
                                            product.optString("fld_product_contents"), product.optString("fld_product_dosage"),
                                            product.optString("fld_product_short_details"), product.optString("fld_product_content_hindi"),
                                            product.optString("fld_product_content_marathi")));
                                }
                                // Each category is added to categoryList in the same step as its
                                // id and name, which keeps list positions aligned with the
                                // spinner.
                                categoryList.add(new ProductCategory(category.getString("fld_category_id"),
                                        category.getString("fld_category_name"), category.optString("fld_category_path"), productList));
                                ids.add(category.getString("fld_category_id"));
                                names.add(category.getString("fld_category_name"));
                            }
                            // The spinner is set only after every category has parsed. A failure
                            // part way through leaves it unset while categoryList keeps the
                            // categories already parsed.
                            setList(sp_category, ids, names, strCategoryId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something Went Wrong..!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, errorListener(dialog)));
    }

    /**
     * Posts the form to add_farmer_details: an empty fld_farmer_id adds a farmer at the current
     * position, a given one updates that farmer. On success it goes back to the search.
     */
    public void saveFarmer() {
        final Map<String, String> params = new HashMap<>();
        // Only a new farmer gets a position; an update sends no latitude or longitude.
        if (!isUpdate) {
            // The save stops with the GPS message when there is no helper, when the helper cannot
            // give a location, or when it returns none. This happens before any dialog is shown.
            Location location = Act_Home.getLocationUsingGoogleApi == null || !Act_Home.getLocationUsingGoogleApi.canGetLocation()
                    ? null : Act_Home.getLocationUsingGoogleApi.getLocation();
            if (location == null) {
                Toast.makeText(getActivity(), "Please check your GPS connection and try again..!", Toast.LENGTH_LONG).show();
                return;
            }
            params.put("latitude", String.valueOf(location.getLatitude()));
            params.put("longitude", String.valueOf(location.getLongitude()));
        }
        // The map is filled once, at the tap, and getParams returns it unchanged.
        params.put("user_id", user_id);
        params.put("fld_farmer_id", strFarmerId);
        params.put("fld_farmer_name", et_farmer_name.getText().toString().trim());
        params.put("fld_address", et_farmer_address.getText().toString().trim());
        params.put("fld_mobile_no", et_farmer_mobile.getText().toString().trim());
        params.put("fld_mobile_no2", et_farmer_mobile2.getText().toString().trim());
        params.put("fld_email_id", et_farmer_email.getText().toString().trim());
        // selectedId gives "" for any spinner whose list never loaded.
        params.put("fld_state_id", selectedId(sp_state));
        params.put("fld_dist_id", selectedId(sp_district));
        params.put("fld_taluka_id", selectedId(sp_taluka));
        params.put("fld_city", et_village.getText().toString().trim());
        params.put("fld_category_id", selectedId(sp_category));
        params.put("fld_product_id", selectedId(sp_product));
        params.put("fld_crop_id", selectedId(sp_crop));
        params.put("fld_acre", et_acre.getText().toString().trim());
        params.put("fld_irrigation_id", selectedId(sp_irrigation));
        params.put("fld_current_product_used", et_product_used.getText().toString().trim());
        params.put("fld_isdownload", cb_app_installed.isChecked() ? "1" : "0");

        // The dialog appears only after the position check has passed, so a missing fix leaves no
        // dialog to close.
        final ProgressDialog dialog = showDialog();
        send(new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_farmer_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            // Only a status of exactly "success" counts. A reply that is not JSON
                            // is only logged, after the dialog has closed.
                            if (new JSONObject(response).getString("status").equals("success")) {
                                Toast.makeText(getActivity(), isUpdate ? "Farmer Updated Successfully..!"
                                        : "Farmer Registered Successfully..!", Toast.LENGTH_LONG).show();
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, errorListener(dialog)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    @Override
    public void onResume() {
        // Each fragment here makes this pair of Class_Global calls on resume and on pause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
