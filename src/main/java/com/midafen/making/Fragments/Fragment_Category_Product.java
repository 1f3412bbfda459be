/*
 * Shows product categories in a two-column grid, taking them either from a server POST or from a
 * JSON string cached in shared preferences. init reads the "isGetProduct" flag. While the flag is
 * true and the device is online, getCategoryProduct fetches the data with Volley and passes the
 * response to ParseJSON_category_product, which fills the category list and binds a new adapter.
 * Once a fetch yields categories, the raw response is stored and the flag is cleared, so later
 * opens parse the cached copy instead. Tapping a category pushes a Fragment_Product that carries
 * that category's products.
 */
package com.midafen.making.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.model.ProductCategory;
import com.midafen.model.ProductDetails;
import com.midafen.utils.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Category_Product extends Fragment{
    View rootview;
    /**
     * Filled by ParseJSON_category_product and handed by reference to each new CategoryAdapter, so
     * the grid shows whatever the last parse left here.
     */
    ArrayList<ProductCategory> MyArrList_category_details;
    RecyclerView rv_category;
    Class_ConnectionDetector cd;
    ProgressDialog dialog;
    CategoryAdapter categoryArrayAdapter;
    String products;
    Boolean isGetProduct;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.xml_category_crop, container, false);
        // Must run after the inflate, because init looks up rv_category inside rootview.
        init();
        return rootview;
    }
    public void init() {
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        // The default of true makes the first open go to the server, since nothing has been cached
        // yet.
        isGetProduct=preferences.getBoolean("isGetProduct",true);
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        LinearLayout ll_share = getActivity().findViewById(R.id.ll_share);
        LinearLayout ll_logo = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_share.setVisibility(View.GONE);
        ll_logo.setVisibility(View.VISIBLE);
        MyArrList_category_details = new ArrayList<>();
        TextView tv_title = getActivity().findViewById(R.id.tv_logo);
        tv_title.setText("Products (उत्पादने)");
        rv_category = rootview.findViewById(R.id.rv_category);
        cd=new Class_ConnectionDetector(getActivity());
        // Fetch from the server once; afterwards use the cached JSON
        if (isGetProduct) {
            // When offline with the flag still true, no request is made and no message appears, so
            // the grid stays empty. The flag is unchanged, so the next open tries the server
            // again.
            if (cd.isConnectingToInternet()) {
                getCategoryProduct();
            }
        }
        else{
            // A missing or malformed cache makes the parse fail, which ends in the no-records
            // toast rather than a crash.
            String category_jsonObj = preferences.getString("products","");
            products=category_jsonObj;
            ParseJSON_category_product(category_jsonObj);
        }
    }

    private void getCategoryProduct() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();

        // POSTs to Base_Url plus "get_category_product_details" with an empty parameter map. The
        // success listener expects the body to be a JSON array of categories.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "get_category_product_details", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog cannot be cancelled by the user, so it must be dismissed on both the
                // success and error paths.
                // A reply that comes after the screen was left is dropped; the next open fetches
                // again.
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();

                    // Parsing happens before caching. Only a response that gave categories is
                    // stored and turns the flag off, so a bad one is fetched again on the next open.
                    ParseJSON_category_product(response);
                    if (MyArrList_category_details.isEmpty()) return;

                SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("products", response);
                editor.putBoolean("isGetProduct",false);
                editor.commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                // The flag and cache are untouched here, so a failed fetch is retried the next
                // time this screen opens.
                Toast.makeText(getActivity(), "Internal server error...!\nPlease try later", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // Each attempt waits up to 25 seconds, and Volley's default retry count and backoff
        // multiplier apply on top of that, so the non-cancellable dialog can stay up for longer
        // than one timeout.
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Uses the request queue shared through Class_Global rather than creating one per request.
        RequestQueue requestQueue = Class_Global.getRequestQueue(getActivity());
        requestQueue.add(strReq);
    }

    /**
     * Expects an array of category objects, each with id, name and image path fields and a
     * "product" array of product objects. Every error is caught here, so callers only see the
     * result through the list and the grid.
     */
    private void ParseJSON_category_product(String json_response) {



        JSONArray jsonarray;
        try {
            jsonarray = new JSONArray(json_response);
            // An empty array leaves the list as it was, which after init is empty, so the method
            // falls through to the no-records toast.
            if (jsonarray.length() > 0) {
                MyArrList_category_details.clear();
                for (int counter = 0; counter < jsonarray.length(); counter++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(counter);

                    JSONArray product = jsonobject.getJSONArray("product");
                    // Each category gets its own product list, so a tapped category passes on only
                    // its own products.
                    ArrayList<ProductDetails> MyArrList_product_details = new ArrayList<>();;
                    for(int i=0;i<product.length();i++) {

                        // Any missing key throws and ends the loop early. Categories already added
                        // stay in the list and are still shown, so a partly bad response displays
                        // its leading categories only.
                        MyArrList_product_details.add(new ProductDetails(product.getJSONObject(i).getString("fld_product_id"),
                                product.getJSONObject(i).getString("fld_product_name"),product.getJSONObject(i).getString("fld_product_path"),
                                product.getJSONObject(i).getString("fld_product_contents") ,
                                product.getJSONObject(i).getString("fld_product_dosage") ,
                                product.getJSONObject(i).getString("fld_product_short_details"),
                                product.getJSONObject(i).getString("fld_product_content_hindi"),
                                product.getJSONObject(i).getString("fld_product_content_marathi")
                        ));
                    }
                    // The category is added only after all its products parse, so a category whose
                    // products fail is never shown half-built.
                    MyArrList_category_details.add(new ProductCategory(jsonobject.getString("fld_category_id"), jsonobject.getString("fld_category_name"),jsonobject.getString("fld_category_path") ,MyArrList_product_details));

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        // A new adapter and layout manager are attached on every successful parse instead of
        // updating the old adapter.
        if (MyArrList_category_details.size() > 0) {
            rv_category.setHasFixedSize(true);
            GridLayoutManager layoutManager;
            layoutManager = new GridLayoutManager(getActivity(),2);
            categoryArrayAdapter = new CategoryAdapter(getActivity(), MyArrList_category_details);
            rv_category.setLayoutManager(layoutManager);
            rv_category.setItemAnimator(new DefaultItemAnimator());
            rv_category.setAdapter(categoryArrayAdapter);
        }
        else {
            // Reached for an empty array, unparseable text, or a failure in the very first
            // category.
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        // The Class_Global hook runs before the framework's own resume work, and its pause
        // counterpart below likewise runs before super.onPause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Binds each category to a grid cell showing its name and image, and opens that category's
     * product screen on tap.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {


        ArrayList<ProductCategory> MyArrList_category_details;


        Context mContext;

        /**
         * Stores the caller's list reference, so changes made to the fragment's list are the same
         * data the adapter counts and binds.
         */
        public CategoryAdapter(Context context,  ArrayList<ProductCategory> categoryList) {
            this.MyArrList_category_details = categoryList;
            mContext = context;

        }

        @Override
        public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_category, parent, false);

            return new CategoryAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(CategoryAdapter.MyViewHolder holder, final int position) {

            final String fld_product_category = MyArrList_category_details.get(position).getFld_category_name();
            final String fld_crop_id = MyArrList_category_details.get(position).getFld_category_id();
            final String fld_category_path = MyArrList_category_details.get(position).getFld_category_path();
            final  ArrayList<ProductDetails> MyArrList_product_details = MyArrList_category_details.get(position).getProduct();

            final ProgressBar progressView = holder.progressView;
            // Only spaces are percent-encoded; for example "seed pack.png" becomes
            // "seed%20pack.png", and other characters pass through unchanged. The emptiness test
            // below checks the original path after trimming, so a path made only of spaces takes
            // the no-image branch.
            String img_path = fld_category_path.replaceAll(" ", "%20");
            if (fld_category_path.trim().length() > 0) {
                String imgurl = Class_Global.IMAGE_URL + "category/" + img_path;



                try {


                    // The spinner stays visible until Picasso reports either success or error, and
                    // both callbacks hide it.
                    progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    // Loading into a recycled ImageView replaces any earlier Picasso request for
                    // that view, so an old image cannot land on a reused cell.
                    Picasso.with(mContext).load(imgurl).into(holder.iv_product, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);

                        }

                        @Override
                        public void onError() {
                            progressView.setVisibility(View.GONE);
                            // A failed download shows the bundled no-image picture instead of
                            // leaving the previous cell's image.
                            holder.iv_product.setImageResource(R.mipmap.noimage);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progressView.setVisibility(View.GONE);
                // A recycled holder may still be loading its previous category's image.
                Picasso.with(mContext).cancelRequest(holder.iv_product);
                holder.iv_product.setImageResource(R.mipmap.noimage);

            }
            holder.tv_category_name.setText(fld_product_category);

            // The listener captures this position's id, name and product list at bind time. A
            // rebind sets a new listener, so a tap always opens the category currently shown in
            // the cell.
            holder.ll_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("crop_id", fld_crop_id);
                    bundle.putString("crop_name", fld_product_category);
                    Fragment fragment = new Fragment_Product();
                    ((Fragment_Product)fragment).setMyArrList_product_details(MyArrList_product_details);
                    fragment.setArguments(bundle);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Added rather than replaced, so this grid stays beneath the product screen.
                    // The back-stack entry lets Back pop straight to it.
                    fragmentTransaction.add(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack("Products (उत्पादने)");
                    fragmentTransaction.commit();
                }
            });

        }


        @Override
        public int getItemCount() {
            // The null guard keeps the RecyclerView at zero items if the adapter is ever built
            // without a list.
            if (MyArrList_category_details != null) {
                return MyArrList_category_details.size();
            } else {
                return 0;
            }
        }

        /**
         * Looks up the cell's views once from list_item_category, so binding does not search the
         * layout again when the cell is recycled.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_category_name;
            ImageView iv_product;
            LinearLayout ll_category;
            ProgressBar progressView;

            public MyViewHolder(View view) {
                super(view);


                tv_category_name = view.findViewById(R.id.tv_category_name);
                iv_product = view.findViewById(R.id.iv_product);
                progressView = view.findViewById(R.id.progressView);
                ll_category = view.findViewById(R.id.ll_category);


            }
        }
    }

}
