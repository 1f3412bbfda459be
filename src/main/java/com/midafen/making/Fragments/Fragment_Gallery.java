/*
 * Shows gallery or certificate entries, picked by the "type" argument, each as a row with a remote
 * image, a title and, for certificates only, a description. init reads a true-by-default flag for
 * each type from preferences. While that flag is true it POSTs the type through getGallery;
 * otherwise it passes the stored JSON string to ParseJSON_Gallery. ParseJSON_Gallery fills the
 * shared list arrayList_gallery_details and attaches a GalleryAdapter that holds that same list.
 * Tapping a row's image opens a full-screen fragment, which is handed the list and the tapped
 * position.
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.midafen.model.Gallery;
import com.midafen.utils.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists either gallery or certificate items, depending on the "type" argument. The first visits
 * fetch the list from the server; later visits render the JSON cached in the "MIDAFEN"
 * preferences.
 */
public class Fragment_Gallery extends Fragment {

    View rootview;
    ProgressDialog dialog;
    /**
     * Filled by ParseJSON_Gallery. The adapter and the full-screen fragment receive this same list
     * object, so clearing or refilling it changes what they show.
     */
    ArrayList<Gallery> arrayList_gallery_details;
    /**
     * Read from the "type" argument, compared against "gallery" and "certificate" throughout, and
     * sent as the request's "type" parameter.
     */
    String type;
    RecyclerView rvGallery;
    GalleryAdapter galleryArrayAdapter;
    Class_ConnectionDetector cd;
    /**
     * Per-type flags from preferences, defaulting to true. True means no stored reply exists yet
     * for that type, so the server is asked.
     */
    Boolean isGetGallery,isGetCertificates;
    /**
     * Raw JSON text kept for each type; it is read only when that type's flag is false.
     */
    String gallery,certificate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_gallery, container,
                false);

        init();

        return rootview;
    }

    /**
     * Shows the shared app bar with the menu and logo and without the share button, and titles the
     * logo with the type. It then either fetches the list or renders the stored copy.
     */
    public void init() {
        SharedPreferences pre = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        isGetGallery=pre.getBoolean("isGetGallery",true);
        isGetCertificates=pre.getBoolean("isGetCertificates",true);

        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        LinearLayout ll_share=getActivity().findViewById(R.id.ll_share);
        LinearLayout ll_logo=getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu=getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_share.setVisibility(View.GONE);
        ll_logo.setVisibility(View.VISIBLE);

        arrayList_gallery_details = new ArrayList<>();

        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);

        rvGallery = rootview.findViewById(R.id.rvGallery);


        Bundle b = getArguments();
        if (b != null){
            type = b.getString("type");
            tv_logo.setText(type);
        }
        cd= new Class_ConnectionDetector(getActivity());

        // fetch from the server until a cached copy of this type exists
        if(type.equals("certificate") ? isGetCertificates : isGetGallery) {
            // A fetch starts only when the detector reports a connection; otherwise this visit
            // never fills the list.
            if (cd.isConnectingToInternet()) {
                getGallery();
            }
        }else{
            // Each type reads its own cached copy once its own flag is false.
            if(type.equals("gallery")){
                // If the key is missing, the empty default is not a JSON array. The parse then
                // throws, the exception is caught, and the no-records toast is shown.
                gallery=pre.getString("gallery","");
                ParseJSON_Gallery(gallery);
            }else  if(type.equals("certificate")){
                certificate=pre.getString("certificate","");
                ParseJSON_Gallery(certificate);
            }
        }

    }

    /**
     * POSTs the current type, renders the reply, then stores the raw reply and clears that type's
     * flag so later visits read the cached copy. A reply that gives no items is not stored.
     */
    private void getGallery(){
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url+"getGalleryDetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the screen was left is dropped; the next visit
                        // fetches again.
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        ParseJSON_Gallery(response);
                        // Only a reply that gave items is stored, so a bad one is fetched again.
                        if (arrayList_gallery_details.isEmpty()) return;
                        SharedPreferences pre = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre.edit();
                        // Each type writes only its own text key and flag. Any other type value
                        // stores nothing, so it is fetched again on every visit.
                        if(type.equals("gallery")){
                            editor.putString("gallery",response);
                            editor.putBoolean("isGetGallery",false);
                        }else  if(type.equals("certificate")){
                            editor.putString("certificate",response);
                            editor.putBoolean("isGetCertificates",false);
                        }
                        // commit writes synchronously, so the flag is already cleared when this
                        // callback returns.
                        editor.commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        // Shows Volley's error text as it is; the flag stays true, so the next
                        // visit retries.
                        Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // The type is the only form parameter the server receives.
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                return params;
            }
        };
        // Each attempt waits up to 25 seconds. Volley's default retry count and backoff multiplier
        // decide how many more attempts follow and how much each timeout grows.
        int socketTimeout = 25000;//25 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        // Uses the request queue shared through Class_Global, not one owned by this fragment.
        RequestQueue queue = Class_Global.getRequestQueue(getActivity());
        queue.add(postRequest);
    }

    /**
     * Turns a JSON array of objects, each with the four fld_gallery_* string keys, into Gallery
     * items. It then shows them, or shows a toast when the list ends up empty.
     */
    private void ParseJSON_Gallery(String response){
        try {
            JSONArray array= new JSONArray(response);

            // An empty array or a parse failure skips the clear, so the list keeps whatever it
            // already held. The size check below then decides between showing the list and showing
            // the toast.
            if(array.length()>0){
                arrayList_gallery_details.clear();
                for(int i=0;i<array.length();i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Gallery gd = new Gallery();
                    gd.setFld_gallery_id(obj.getString("fld_gallery_id"));
                    gd.setFld_gallery_path(obj.getString("fld_gallery_path"));
                    gd.setFld_gallery_title(obj.getString("fld_gallery_title"));
                    gd.setFld_gallery_description(obj.getString("fld_gallery_description"));
                    // If an object lacks one of the four keys, getString throws partway through
                    // the loop. Items added before that object stay in the list and are still
                    // shown. For example, in a 3-item array whose second item has no title, only
                    // the first item appears.
                    arrayList_gallery_details.add(gd);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout manager and adapter are created anew on each non-empty parse rather than
        // updated in place.
        if (arrayList_gallery_details.size()>0) {
            rvGallery.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            galleryArrayAdapter=new GalleryAdapter(getActivity(),arrayList_gallery_details);
            rvGallery.setLayoutManager(mLayoutManager);
            rvGallery.setAdapter(galleryArrayAdapter);
        }else{
            Toast.makeText(getActivity(), "No Match Record Found",Toast.LENGTH_SHORT).show();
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

    /**
     * Binds each Gallery item to a row. The image is loaded with Picasso from IMAGE_URL plus
     * "gallery/" plus the item's path.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        ArrayList<Gallery> arrayList_gallery_details;
        Context mContext;

        public GalleryAdapter(Context mContext, ArrayList<Gallery> arrayList_gallery_details) {
            this.arrayList_gallery_details = arrayList_gallery_details;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_gallery, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            String fld_gallery_id = arrayList_gallery_details.get(position).getFld_gallery_id();
            String fld_gallery_path = arrayList_gallery_details.get(position).getFld_gallery_path();
            String fld_gallery_title = arrayList_gallery_details.get(position).getFld_gallery_title();
            String fld_gallery_description = arrayList_gallery_details.get(position).getFld_gallery_description();

            final ProgressBar progress = holder.progressView;
            // Only spaces are encoded. For example, "my pic.jpg" becomes "my%20pic.jpg"; other
            // characters are passed unchanged.
            String newString = fld_gallery_path.replaceAll(" ", "%20");

            // A path that is empty or only whitespace skips the network load and shows the
            // placeholder image instead.
            if (fld_gallery_path.trim().length() > 0) {
                String IMAGES_URL = Class_Global.IMAGE_URL +"gallery/"+newString;
                try {

                    // The spinner shows until Picasso reports back. On error, the placeholder
                    // replaces the image.
                    progress.setVisibility(View.VISIBLE);
                    holder.ivGalleryImage.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(IMAGES_URL)
                            .into(holder.ivGalleryImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progress.setVisibility(View.GONE);
                                    holder.ivGalleryImage.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }else{
                progress.setVisibility(View.GONE);
                // A recycled holder may still be loading its previous item's image.
                Picasso.with(mContext).cancelRequest(holder.ivGalleryImage);
                holder.ivGalleryImage.setImageResource(R.mipmap.noimage);
            }
            // The description shows only for certificates with non-empty text. In every other case
            // it is hidden, which also clears a recycled row that had shown one.
            if(type.equals("certificate") && !fld_gallery_description.equals("")){
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.tvDescription.setText(fld_gallery_description);
            }else{
                holder.tvDescription.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(fld_gallery_title);

            // A new listener is set on each bind and captures this row's position. The full-screen
            // fragment is added over content_frame and put on the back stack, so Back returns to
            // this list.
            holder.ivGalleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("position",position);
                    Fragment_FullScreenGalleryActivity fragment = new Fragment_FullScreenGalleryActivity();
                    fragment.setArguments(args);
                    fragment.setMyArrList_gallery_details(arrayList_gallery_details);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });


        }

        @Override
        public int getItemCount() {
            // Reports zero rather than failing if the adapter was given no list.
            return arrayList_gallery_details != null ? arrayList_gallery_details.size() : 0;
        }

        /**
         * Looks up a row's views once, when the row is created, so binding does not search the
         * layout each time.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TableRow tr_description;
            TextView tvTitle,tvDescription;
            ImageView ivGalleryImage;
            ProgressBar progressView;
            LinearLayout ll_gallery;

            public MyViewHolder(View view) {
                super(view);

                tvTitle = view.findViewById(R.id.tvTitle);
                tvDescription = view.findViewById(R.id.tvDescription);
                ivGalleryImage = view.findViewById(R.id.ivGalleryImage);
                progressView = view.findViewById(R.id.progressView);
                ll_gallery = view.findViewById(R.id.ll_gallery);
                progressView = view.findViewById(R.id.progressView);
            }
        }
    }

}
