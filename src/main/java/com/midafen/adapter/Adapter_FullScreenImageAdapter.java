/*
 * Backs a ViewPager that shows product images full screen, one page per ProductDetails entry in
 * the list passed in. instantiateItem inflates xml_fullscreen_image, builds the image URL under
 * the products folder and has Picasso load it, showing the noimage resource if loading fails. The
 * inflated view itself is the page key, which isViewFromObject checks by identity and destroyItem
 * removes. The close button on each page finishes the hosting activity.
 */
package com.midafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.model.ProductDetails;

import java.util.ArrayList;

public class Adapter_FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private LayoutInflater inflater;
	ArrayList<ProductDetails> MyArrList_product_details;
	int position;

	// constructor
	public Adapter_FullScreenImageAdapter(Activity activity,
			ArrayList<ProductDetails> MyArr, int position) {
		this._activity = activity;
		MyArrList_product_details = MyArr;
		this.position = position;

	}

	@Override
	public int getCount() {
		return this.MyArrList_product_details.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imgDisplay;
		Button btnClose;

		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.xml_fullscreen_image,
				container, false);
		imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
		btnClose = viewLayout.findViewById(R.id.btnClose);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		String thumb = MyArrList_product_details.get(position).getFld_product_path();
		// Spaces in the stored path are encoded as %20 so the URL stays valid, e.g. "red
		// chair.jpg" becomes "red%20chair.jpg"; the blank check below uses the unencoded thumb,
		// and a blank path skips loading, leaving the image view as the layout defines it.
		String thum=thumb.replaceAll(" ","%20");
		if(thumb.trim().length() > 0) {
			String url =  Class_Global.IMAGE_URL + "products/" + thum;
			try {
				imgDisplay.setVisibility(View.VISIBLE);
				Picasso.with(_activity).load(url)
						.into(imgDisplay, new Callback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onError() {
								imgDisplay.setImageResource(R.mipmap.noimage);

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// close button click event
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_activity.finish();
			}
		});

		// The page must be attached here, because the pager expects instantiateItem to add it and
		// destroyItem to remove it.
		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of xml_fullscreen_image to be a RelativeLayout; any other
		// root type throws ClassCastException here.
		container.removeView((RelativeLayout) object);

	}

}
