/*
 * Checks the enquiry form in order and, when every check passes and a connection exists, posts it
 * with the user id from preferences and the product id from the arguments. A non-cancelable
 * progress dialog blocks the form until the reply arrives. A success status shows a toast and pops
 * back. A failure status, an unreadable reply or a network error shows an error toast and leaves
 * the form as it was typed.
 */
package com.midafen.making.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The enquiry form for one product (arguments product_id and product_name), with the fields and
 * checks of Contact Us' form. It posts to add_enquiry_message with product_id added and, once the
 * enquiry is sent, goes back to the product page.
 */
public class Fragment_Enquiry extends Fragment {

    View rootview;
    private EditText et_full_name, et_mobile, et_email, et_address, et_message;
    private Class_ConnectionDetector cd;
    /**
     * Both are read once, in init: user_id is "" when none is saved, and product_id is null when
     * the argument is missing.
     */
    private String user_id, product_id;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_enquiry, container, false);
        init();
        return rootview;
    }

    public void init() {
        // init needs arguments, because it reads them here and below without a null check.
        user_id = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).getString("user_id", "");
        product_id = getArguments().getString("product_id");
        cd = new Class_ConnectionDetector(getActivity());

        TextView tv_product_name = rootview.findViewById(R.id.tv_product_name);
        // A missing product name shows "Enquiry for null", since string concatenation turns null
        // into that word.
        tv_product_name.setText("Enquiry for " + getArguments().getString("product_name"));

        et_full_name = rootview.findViewById(R.id.et_full_name);
        et_mobile = rootview.findViewById(R.id.et_mobile_no);
        et_email = rootview.findViewById(R.id.et_email);
        et_address = rootview.findViewById(R.id.et_address);
        et_message = rootview.findViewById(R.id.et_message);
        Button btn_submit = rootview.findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The checks of Contact Us: name, a mobile of at least 10 characters, a message,
                // and an email only when one is given.
                String str_email = et_email.getText().toString().trim();
                // Only the first failing check shows its message; later fields are not checked
                // until that one is fixed. The email must fully match Class_Global.regEx, because
                // matches() is used rather than find().
                if (et_full_name.getText().toString().trim().length() < 1) {
                    Toast.makeText(getActivity(), "Please Enter Full Name..!", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().toString().trim().length() < 10) {
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No..!", Toast.LENGTH_SHORT).show();
                } else if (et_message.getText().toString().trim().length() < 1) {
                    Toast.makeText(getActivity(), "Please Enter Message..!", Toast.LENGTH_SHORT).show();
                } else if (str_email.length() > 1 && !Pattern.compile(Class_Global.regEx).matcher(str_email).matches()) {
                    Toast.makeText(getActivity(), "Please Enter Valid Email..!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    submit_message();
                } else {
                    Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void submit_message() {
        // Not cancelable, so back cannot close the dialog; only the reply or the error listener
        // dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "add_enquiry_message",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that arrives after the fragment has left its activity is
                        // ignored, because the toasts and the pop need the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        try {
                            // getString throws when status is missing; that case lands in the
                            // catch and shows the same error toast as a failure status.
                            String status = new JSONObject(response).getString("status");
                            if (status.equals("success")) {
                                Toast.makeText(getActivity(), "Your Enquiry Sent Successfully..!", Toast.LENGTH_LONG).show();
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // These values are read when Volley asks for the body, so the fields' text at that
                // moment is sent. Every value is trimmed, and an email or address left empty is
                // sent as "".
                params.put("user_id", user_id);
                params.put("product_id", product_id);
                params.put("full_name", et_full_name.getText().toString().trim());
                params.put("mobile_no", et_mobile.getText().toString().trim());
                params.put("email", et_email.getText().toString().trim());
                params.put("address", et_address.getText().toString().trim());
                params.put("message", et_message.getText().toString().trim());
                return params;
            }
        };

        // Not retried, since a retry would send the same enquiry again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Class_Global.getRequestQueue(getActivity()).add(stringRequest);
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
