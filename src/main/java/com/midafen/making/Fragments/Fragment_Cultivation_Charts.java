/*
 * Fetches a list of cultivation charts from the server and shows their titles in a two-column
 * grid. Tapping a title loads that chart's URL into a WebView and unfolds a detail layout out of
 * the tapped title. init prepares the views and starts the fetch only when the connection check
 * passes; with no connection nothing is fetched and no message is shown. The parsed rows go into
 * cultivationList, the same list object the adapter reads. The folding view is shared through the
 * static Act_Home.unfoldableView, and openDetails registers its listener there on every tap.
 */
package com.midafen.making.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.utils.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Cultivation_Charts extends Fragment {

    View rootView;
    Class_ConnectionDetector cd;
    RecyclerView rvCultivation;
    /**
     * Each row is a map with exactly two keys, "title" and "file", both filled by
     * ParseJSONCropSchedule. init creates a new empty list each time the view is created.
     */
    ArrayList<HashMap<String, Object>> cultivationList;

    /**
     * While clickable, this view takes touches meant for the grid. The folding listener makes it
     * clickable only during the unfold and fold-back animations.
     */
    private View listTouchInterceptor;
    private View cultivationLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_cultivation_charts, container, false);

        init();

        return rootView;
    }

    private void init() {

        cd = new Class_ConnectionDetector(getActivity());

        try{
            rvCultivation = rootView.findViewById(R.id.rvCultivation);
        }catch (Exception e){
            e.printStackTrace();
        }

        cultivationList = new ArrayList<HashMap<String, Object>>();

        // The folding view found in this layout is published through the static field in Act_Home,
        // so code outside this fragment reaches the current instance. It starts visible with the
        // detail layout hidden, and gestures are off, so only a tap in openDetails unfolds it.
        Act_Home.unfoldableView = rootView.findViewById(R.id.unfoldable_view);
        cultivationLayout = rootView.findViewById(R.id.cultivationLayout);
        listTouchInterceptor = rootView.findViewById(R.id.touch_interceptor_view);

        Act_Home.unfoldableView.setVisibility(View.VISIBLE);
        cultivationLayout.setVisibility(View.INVISIBLE);
        listTouchInterceptor.setClickable(false);
        Act_Home.unfoldableView.setGesturesEnabled(false);

        if(cd.isConnectingToInternet()){
            getCropSchedule();
        }
    }

    private void getCropSchedule() {
        //Showing the progress dialog
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url +
                "getCropSchedule", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that comes after the screen was left is dropped.
                if (getActivity() == null) {
                    return;
                }
                //Dismissing the progress dialog
                dialog.dismiss();
                ParseJSONCropSchedule(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) {
                            return;
                        }
                        //Dismissing the progress dialog
                        dialog.dismiss();

                        //Showing toast
                        Toast.makeText(getActivity(), "Internal server error...!\nPlease try later", Toast.LENGTH_LONG).show();
                    }
                }) {
            // No form fields are sent; the POST body is empty.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // 25000 ms per attempt, with Volley's default retry count and backoff. A retry is
        // acceptable here because this request only reads data.
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        Class_Global.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * A "success" reply with a non-empty "data" array adds one row per element. Each element must
     * have string "title" and "file" values, or getString throws. For example,
     * {"status":"success","data":[]} shows "No records found". A status that is neither "success"
     * nor "no_records" does nothing. Any exception, including a missing key or invalid JSON, ends
     * in the connection toast.
     */
    private void ParseJSONCropSchedule(String s) {
        try {
            JSONObject jobj = new JSONObject(s);

            String status = jobj.getString("status");

            if (status.equals("success")) {

                JSONArray jsonArray = jobj.getJSONArray("data");

                if (jsonArray.length() > 0) {
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(j);

                        HashMap<String, Object> hashMap = new HashMap<String, Object>();

                        hashMap.put("title", jsonObject.getString("title"));
                        hashMap.put("file", jsonObject.getString("file"));

                        cultivationList.add(hashMap);
                    }

                    // The adapter and the two-column layout manager are created only after every
                    // row has been added, so the grid is built once per reply.
                    CultivationAdapter cultivationAdapter = new CultivationAdapter(getActivity(),
                            cultivationList);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    rvCultivation.setLayoutManager(mLayoutManager);
                    rvCultivation.setAdapter(cultivationAdapter);
                    cultivationAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
                }
            } else if (status.equals("no_records")) {
                Toast.makeText(getActivity(), "No record found..!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "No internet connection..!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each row's title to a text view whose click opens that row's chart. It reads the list
     * it was given, not a copy.
     */
    private class CultivationAdapter extends RecyclerView.Adapter<CultivationAdapter.MyViewHolder> {

        ArrayList<HashMap<String, Object>> cultivationList;
        Context context;

        public CultivationAdapter(Context context, ArrayList<HashMap<String, Object>> cultivationList) {

            this.context = context;
            this.cultivationList = cultivationList;
        }

        @Override
        public CultivationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cultivation, parent, false);
            return new CultivationAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CultivationAdapter.MyViewHolder holder, final int position) {

            // Both keys always exist because the parser puts them in every row, so toString() does
            // not meet a null here.
            String title = cultivationList.get(position).get("title").toString();
            final String file = cultivationList.get(position).get("file").toString();

            holder.tvCultivationName.setText(title);
            holder.tvCultivationName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read again from the list when the click happens, using the
                    // position captured at bind time.
                    String strUrl = cultivationList.get(position).get("file").toString();
                    // The tapped text view is where the unfold animation starts. The fragment has
                    // only one detail layout, and every chart shares it.
                    openDetails(view, cultivationLayout, strUrl);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {

            // A null list counts as zero rows.
            return (cultivationList != null) ? cultivationList.size() : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvCultivationName;
            View view;

            public MyViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                tvCultivationName = itemView.findViewById(R.id.tvCultivationName);
            }
        }
    }

    /**
     * Every call replaces the folding listener and loads the new URL into the one WebView before
     * unfolding, so opening a chart replaces the previous one. Failures while finding the WebView,
     * loading it or unfolding are printed and do not stop the fragment.
     */
    public void openDetails(View v, final View layout, String file) {
        try {
            // The detail layout becomes visible as unfolding starts and is hidden only after the
            // fold back completes. Between the two animations the interceptor goes back to not
            // clickable.
            Act_Home.unfoldableView.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {
                @Override
                public void onUnfolding(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUnfolded(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                }

                @Override
                public void onFoldingBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                }

                @Override
                public void onFoldedBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                    layout.setVisibility(View.INVISIBLE);
                }
            });

            try {
                WebView webViewCultivationCharts = rootView.findViewById(R.id.webViewCultivationCharts);
                webViewCultivationCharts.loadUrl(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Animates from the tapped view into the detail layout, which the onUnfolding callback
            // has just made visible.
            Act_Home.unfoldableView.unfold(v, layout);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Class_Global's resume hook runs before the superclass. This fragment has no map to
        // forward to.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
