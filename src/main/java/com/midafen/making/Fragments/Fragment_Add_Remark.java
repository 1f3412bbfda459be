/*
 * Shows a remark box and, once a non-empty remark is entered and a connection exists, posts it
 * with the id and position from the arguments, showing a blocking progress dialog until the reply
 * arrives. A success status shows a toast and pops the back stack to the previous screen. A
 * network error or a status other than success shows an error toast. The endpoint and id key are
 * fields so that a subclass can point the same form at another kind of record.
 */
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
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.utils.Class_ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A remark on the outlet given by the arguments outlet_id, latitude and longitude (the position
 * where it is written), posted to add_outlet_remark. Fragment_Add_Remark_Farmer posts a farmer's
 * remark the same way.
 */
public class Fragment_Add_Remark extends Fragment {
    /**
     * Field initializers run before a subclass constructor body, so a subclass that assigns these
     * in its constructor, as Fragment_Add_Remark_Farmer does, overrides both. idKey names both the
     * argument that is read and the post field that is sent.
     */
    String endpoint = "add_outlet_remark", idKey = "outlet_id";
    View myview;
    Class_ConnectionDetector cd;
    ProgressDialog dialog;
    EditText et_remark;
    Button btn_submit_remark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_add_remark, container, false);
        // This screen is added over the list, so it takes the touches itself.
        myview.setClickable(true);
        // Made before init because the submit listener uses it.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return myview;
    }

    private void init() {
        et_remark = myview.findViewById(R.id.et_remark);
        btn_submit_remark = myview.findViewById(R.id.btn_submit_remark);
        btn_submit_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remark of only whitespace counts as empty. Without a connection, nothing is
                // sent.
                if (et_remark.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Remark..!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    add_remark();
                }
            }
        });
    }

    private void add_remark() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // The arguments and the trimmed remark are captured now, at the tap, for getParams, which
        // Volley calls later when it builds the request body.
        final Bundle bundle = getArguments();
        final String remark = et_remark.getText().toString().trim();
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity; it is then
                // ignored, because the toasts and the back-stack pop need the activity.
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                try {
                    // Only a status of exactly "success" counts. A reply that is not JSON is only
                    // logged, after the dialog has closed.
                    if (new JSONObject(response).getString("status").equals("success")) {
                        Toast.makeText(getActivity(), "Remark Added Successfully.!", Toast.LENGTH_SHORT).show();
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
                params.put(idKey, bundle.getString(idKey));
                // getDouble gives 0.0 for a missing argument, so the post then sends "0.0".
                params.put("latitude", String.valueOf(bundle.getDouble("latitude")));
                params.put("longitude", String.valueOf(bundle.getDouble("longitude")));
                params.put("remark", remark);
                return params;
            }
        };
        // Not retried, since a retry would store the same remark again.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
        Class_Global.getRequestQueue(getActivity()).add(request);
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
