package com.midafen.making.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.utils.Class_ConnectionDetector;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A remark on a farmer, posted with the farmer_id, latitude and longitude arguments to
 * add_farmer_remark. It is added over the farmer list and goes back to it on success.
 */
public class Fragment_Add_Remark_Farmer extends Fragment {
    private View myview;
    private Class_ConnectionDetector cd;
    private ProgressDialog dialog;
    EditText et_remark;
    Button btn_submit_remark;
    String farmer_id;
    double latitude, longitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_add_remark, container, false);
        // The list stays beneath this screen, so this screen takes the touches itself.
        myview.setClickable(true);
        farmer_id = getArguments().getString("farmer_id");
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");
        init();
        return myview;
    }

    public void init() {
        cd = new Class_ConnectionDetector(getActivity());
        et_remark = myview.findViewById(R.id.et_remark);
        btn_submit_remark = myview.findViewById(R.id.btn_submit_remark);
        btn_submit_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_remark.getText().toString().trim().length() < 1) {
                    Toast.makeText(getActivity(), "Please Enter Remark..!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    addRemark();
                }
            }
        });
    }

    public void addRemark() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "add_farmer_remark",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            if (new JSONObject(response).getString("status").equals("success")) {
                                Toast.makeText(getActivity(), "Remark Added Successfully..!", Toast.LENGTH_LONG).show();
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("farmer_id", farmer_id);
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("remark", et_remark.getText().toString().trim());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    @Override
    public void onResume() {
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
