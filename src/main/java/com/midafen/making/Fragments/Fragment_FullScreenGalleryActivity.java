/*
 * Builds a ViewPager whose pages each show one Gallery entry's picture and title, using the list
 * handed in through setMyArrList_gallery_details and opening on the page given by the "position"
 * argument. onCreateView reads that argument and calls init. init wires the inner adapter, which
 * inflates one page per list index, loads the picture with Picasso from the server's "gallery/"
 * folder, and falls back to the noimage placeholder. onResume and onPause forward to
 * Class_Global's hooks before calling the framework.
 */
package com.midafen.making.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.model.Gallery;

import java.util.ArrayList;

/**
 * Full-screen pager over a gallery or certificate list, each picture with its title, starting at
 * the "position" argument. setMyArrList_gallery_details must be called before the view is created.
 */
public class Fragment_FullScreenGalleryActivity extends Fragment {

    private ViewPager viewPager;

    View rootView;
    ArrayList<Gallery> MyArrList_gallery_details;
    /**
     * Index of the page shown first; it stays 0 when there are no arguments or no "position" key.
     */
    int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_fullscreen_gallery, container, false);

        if (getArguments() != null) {
            position = getArguments().getInt("position", 0);
        }
        init();
        return rootView;
    }

    private void init() {
        viewPager = rootView.findViewById(R.id.pager);
        // The adapter keeps this list reference, so calling the setter again later does not change
        // the pages. getCount calls size() on the list, so a null list fails as soon as the pager
        // asks for its count.
        viewPager.setAdapter(new Adapter_FullScreenGalleryAdapter(getActivity(), MyArrList_gallery_details));
        // Must follow setAdapter, because the index refers to the adapter's pages.
        viewPager.setCurrentItem(position);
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

    /**
     * Creates each page on demand and uses the inflated root view itself as the page key.
     */
    private class Adapter_FullScreenGalleryAdapter extends PagerAdapter {

        private Context context;
        ArrayList<Gallery> myArrList_gallery_details;

        public Adapter_FullScreenGalleryAdapter(Context context, ArrayList<Gallery> myArrList_gallery_details) {
            this.context = context;
            this.myArrList_gallery_details = myArrList_gallery_details;
        }

        @Override
        public int getCount() {
            return myArrList_gallery_details.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only by identity, because instantiateItem returns the very
            // view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated detached (false) because it is added to the container
            // explicitly below.
            View viewLayout = LayoutInflater.from(context).inflate(R.layout.xml_fullscreen_gallery_image, container, false);
            final ImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
            TextView tvTitle = viewLayout.findViewById(R.id.tvTitle);

            String strImageName = myArrList_gallery_details.get(position).getFld_gallery_path();
            // As in the list: only spaces are encoded, and a blank name gets the placeholder.
            if (strImageName.trim().length() > 0) {
                // Example: a path "my pic.jpg" loads IMAGE_URL + "gallery/my%20pic.jpg".
                Picasso.with(context).load(Class_Global.IMAGE_URL + "gallery/" + strImageName.replaceAll(" ", "%20"))
                        .into(imgDisplay, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // A failed download also ends on the placeholder, so every page
                                // shows some image.
                                imgDisplay.setImageResource(R.mipmap.noimage);
                            }
                        });
            } else {
                imgDisplay.setImageResource(R.mipmap.noimage);
            }
            tvTitle.setText(myArrList_gallery_details.get(position).getFld_gallery_title());

            // The pager only displays pages that instantiateItem has added to its container.
            container.addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the root returned by instantiateItem, so xml_fullscreen_gallery_image
            // must have a RelativeLayout root, or this cast throws ClassCastException.
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Only stores the reference, so it takes effect only if called before onCreateView builds the
     * adapter.
     */
    public void setMyArrList_gallery_details(ArrayList<Gallery> resultList_gallery_details) {
        MyArrList_gallery_details = resultList_gallery_details;
    }
}
