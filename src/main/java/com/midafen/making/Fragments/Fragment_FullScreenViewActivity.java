/*
 * Shows one product image full screen from the URL passed in the "productImage" argument. It falls
 * back to the noimage resource when that URL is blank or the load fails. onCreateView inflates the
 * layout and init() fills the single ImageView, while onResume and onPause call the same
 * Class_Global hooks as the product pager.
 */
package com.midafen.making.Fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.adapter.Adapter_FullScreenImageAdapter;
import com.midafen.model.ProductDetails;

import java.util.ArrayList;

public class Fragment_FullScreenViewActivity extends Fragment {

	private Adapter_FullScreenImageAdapter adapter;
	private ViewPager viewPager;

	View rootView ;
	ArrayList<ProductDetails> MyArrList_product_details;
	int position;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.xml_fullscreen_view, container, false);
		
		if (getArguments() != null) {
			position = getArguments().getInt("position", 0);
		}
		
		init();
		
		return rootView;
	}
	
	/**
	 * 	Initialization
	 */
private void init() 
{
		ImageView imgDisplay;
		

		imgDisplay = rootView.findViewById(R.id.imgDisplay);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		String strImageName = "";
		
		if (getArguments() != null) {
			// Defaults to an empty string when the argument is absent, so the blank check below
			// needs no null test.
			strImageName  =  getArguments().getString("productImage","");
		}
		
		// The value is trimmed first, so a URL of only whitespace shows the placeholder instead of
		// starting a request.
		if(strImageName.trim().length()>0){
        
            try
            {
            	imgDisplay.setVisibility(View.VISIBLE);
            	// The load is asynchronous; onError replaces a failed download with the
            	// placeholder, and the catch covers only errors thrown while starting the request.
            	Picasso.with(getActivity()).load(strImageName).into(imgDisplay, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    	imgDisplay.setImageResource(R.mipmap.noimage);
                    }
                });
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            
		}else{
			imgDisplay.setVisibility(View.VISIBLE);
			imgDisplay.setImageResource(R.mipmap.noimage);
		}

}
	@Override
	public void onResume() {
		// The global hook runs before super.onResume(), mirrored by the pause hook before
		// super.onPause().
		Class_Global.getOnResumeBackground(getActivity());
		super.onResume();
	}

	  @Override
	    public void onPause() {
		  	Class_Global.getOnPouseBackground();
	        super.onPause();
	    }

}
