/*
 * Shows a crop's products as a vertical list and opens a full-screen product view when a row is
 * tapped. The caller hands the list in through setMyArrList_product_details before the view
 * exists. onCreateView inflates the layout, and init then adjusts the host activity's app bar,
 * titles it with the crop_name argument, and binds the list through ProductsAdapter. If the list
 * is empty, init shows a toast instead. Each row loads its image with Picasso from
 * Class_Global.IMAGE_URL plus "products/". A tap passes the same list and the row's position to
 * Fragment_FullScreenProduct.
 */
package com.midafen.making.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.model.ProductDetails;

import java.util.ArrayList;

public class Fragment_Product extends Fragment
{
    View rootview;
    String Crop_id, Crop_name;
    RecyclerView rv_product;
    ProductsAdapter productsArrayAdapter;
    /**
     * Starts empty, and init reads it only once, when the view is created. A list set after that
     * is not shown until the view is created again.
     */
    ArrayList<ProductDetails> MyArrList_product_details = new ArrayList<>();

    ProgressDialog dialog;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public Fragment_Product()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.xml_product, container, false);

        init();

        return rootview;
    }

    public void init()
    {

        // These views belong to the host activity, not this fragment's layout, so init must run
        // while the fragment is attached. It shows the menu and logo areas and hides share.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        LinearLayout ll_share = getActivity().findViewById(R.id.ll_share);
        LinearLayout ll_logo = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_share.setVisibility(View.GONE);
        ll_logo.setVisibility(View.VISIBLE);


        // Arguments are optional. Without them Crop_id and Crop_name stay null and the activity's
        // title text is left as it was.
        if (getArguments() != null)
        {
            Crop_id = getArguments().getString("crop_id");
            Crop_name = getArguments().getString("crop_name");

            TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
            tv_logo.setText(Crop_name);
        }

        rv_product = rootview.findViewById(R.id.rv_product);

        // The adapter is attached only when there are rows. On an empty list the RecyclerView gets
        // no adapter or layout manager, and only the toast appears.
        if (MyArrList_product_details.size() > 0)
        {
            // Declares that row changes never change the RecyclerView's own size, which lets it
            // skip relayout of its parent.
            rv_product.setHasFixedSize(true);
            productsArrayAdapter = new ProductsAdapter(getActivity(), MyArrList_product_details);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rv_product.setLayoutManager(layoutManager);
            rv_product.setItemAnimator(new DefaultItemAnimator());
            rv_product.setAdapter(productsArrayAdapter);
            productsArrayAdapter.notifyDataSetChanged();
        } else
        {
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onResume()
    {
        // Both lifecycle hooks hand control to Class_Global before calling super. onResume passes
        // the host activity, and onPause passes nothing.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause()
    {

        Class_Global.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Keeps the list reference it is given, so it shares the fragment's list as it stood when init
     * ran.
     */
    private class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder>
    {
        Context mContext;
        ArrayList<ProductDetails> MyArrList_product_details;

        public ProductsAdapter(Context context, ArrayList<ProductDetails> arratList)
        {
            MyArrList_product_details = arratList;
            mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ProductsAdapter.MyViewHolder holder, final int position)
        {
            String Product_id = MyArrList_product_details.get(position).getFld_product_id();
            String Product_name = MyArrList_product_details.get(position).getFld_product_name();
            String Product_path = MyArrList_product_details.get(position).getFld_product_path();
            String Product_short_details = MyArrList_product_details.get(position).getFld_product_short_details();

            // Only spaces are escaped. For example, "seed pack.jpg" becomes "seed%20pack.jpg", and
            // every other character passes through unchanged.
            String Product_path_encoded = Product_path.replaceAll(" ", "%20");

            holder.tv_product_name.setText(Product_name);
            holder.tv_short_details.setText(Product_short_details);

            // The click listener is created once in the holder's constructor. Storing the position
            // here on every bind makes a recycled holder send the row it shows now, not the first
            // row it showed.
            holder.position = position;

            final ProgressBar progressView = holder.progressView;

            // A blank or whitespace-only path skips the network and goes straight to the
            // placeholder.
            if (Product_path.trim().length() > 0) {
                // For "seed pack.jpg" this gives IMAGE_URL followed by "products/seed%20pack.jpg".
                String str_img_url = Class_Global.IMAGE_URL + "products/" + Product_path_encoded;

                try {

                    // Both views are made visible first because an earlier bind of this recycled
                    // holder may have hidden the spinner.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);

                    Picasso.with(mContext)
                            .load(str_img_url)
                            .into(holder.iv_product, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressView.setVisibility(View.GONE);
                                }

                                // A failed load hides the spinner just as success does, then puts
                                // the noimage placeholder in the ImageView.
                                @Override
                                public void onError() {
                                    progressView.setVisibility(View.GONE);
                                    holder.iv_product.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progressView.setVisibility(View.GONE);
                // A recycled holder may still be loading its previous product's image.
                Picasso.with(mContext).cancelRequest(holder.iv_product);
                holder.iv_product.setImageResource(R.mipmap.noimage);
            }

        }

        @Override
        public int getItemCount()
        {
            // A null list counts as zero rows, so the RecyclerView shows nothing instead of
            // calling size on null.
            return MyArrList_product_details != null ? MyArrList_product_details.size() : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            ImageView iv_product, iv_product_name;
            TextView tv_product_name, tv_dose, tv_crops, tv_success_stories, tv_short_details;
            ProgressBar progressView;
            /**
             * Written by onBindViewHolder and read only when the row is clicked.
             */
            int position;

            public MyViewHolder(View itemView)
            {
                super(itemView);
                iv_product = itemView.findViewById(R.id.iv_product);
                tv_product_name = itemView.findViewById(R.id.tv_product_name);
                tv_short_details = itemView.findViewById(R.id.tv_short_details);
                progressView = itemView.findViewById(R.id.progressView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Bundle bundle = new Bundle();
                        // The target fragment gets the tapped index in its arguments. It gets the
                        // list itself through its setter, so both fragments share one list object.
                        bundle.putInt("position", position);

                        Fragment_FullScreenProduct myfrag = new Fragment_FullScreenProduct();
                        myfrag.setArguments(bundle);
                        myfrag.setMyArrList_product_details(MyArrList_product_details);

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // add, not replace, leaves this list fragment underneath.
                        // addToBackStack(null) makes Back remove the full-screen view and return
                        // here.
                        fragmentTransaction.add(R.id.content_frame, myfrag);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
            }

        }
    }

    /**
     * Call this before the view is created, since init reads the list only then. The reference is
     * stored as given, so the fragment, its adapter and the caller all share one list.
     */
    public void setMyArrList_product_details(ArrayList<ProductDetails> myArrList_product_details)
    {
        MyArrList_product_details = myArrList_product_details;
    }
}
