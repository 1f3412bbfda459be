/*
 * Shows a product list as swipeable full-screen pages. Each page has a name, a remote image, an
 * enquiry button and HTML details in one of three languages. onCreateView reads the starting index
 * from the "position" argument, and init() hands the list to the inner PagerAdapter, which builds
 * each page in instantiateItem and tears it down in destroyItem. The chosen language is a static
 * field shared by every page and every instance, so a page built later opens in the last language
 * tapped. Tapping the image or the enquiry button adds another fragment over content_frame, on the
 * back stack.
 */
package com.midafen.making.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.model.ProductDetails;

import java.util.ArrayList;

/**
 * Full-screen pager over a product list. setMyArrList_product_details must be called before the
 * view is created, because the adapter takes the list in init() and sizes itself from it; without
 * it, as when the system recreates the fragment, the pager is empty.
 */
public class Fragment_FullScreenProduct extends Fragment {

	private Adapter_FullScreenProductAdapter adapter;
	private ViewPager viewPager;

	/**
	 * Only these three values are handled, by the switch in instantiateItem and by the three tab
	 * listeners.
	 */
	enum LanguageSelection{
		English,Marathi,Hindi
	}

	/**
	 * Static, so it outlives this fragment, and reopening the screen starts in the language chosen
	 * last time. A tap updates only the tapped page's views; neighbouring pages already built keep
	 * their old tab colours and text until the pager re-creates them.
	 */
	public static LanguageSelection languageSelection = LanguageSelection.English;

	View rootView ;
	/**
	 * Starts as an empty list rather than null, so without a setter call getCount returns 0
	 * instead of throwing.
	 */
	ArrayList<ProductDetails> MyArrList_products_details = new ArrayList<>();
	/**
	 * Index of the product to open on; it stays 0 when no "position" argument is given.
	 */
	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.xml_full_screen_product_view, container, false);

		if (getArguments() != null) {
			position = getArguments().getInt("position", 0);
		}
		init();
		return rootView;
	}

	/**
	 * 	Initialization
	 */
	private void init() {
		viewPager = rootView.findViewById(R.id.pager);
		adapter = new Adapter_FullScreenProductAdapter(getActivity(), MyArrList_products_details, position);
		viewPager.setAdapter(adapter);
		// Called after setAdapter so the index is checked against the adapter's count, and
		// ViewPager clamps an index past the end: position 7 with 5 products opens page 4.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onResume() {
		// The shared Class_Global hook runs before super.onResume(); onPause and
		// Fragment_FullScreenViewActivity pair the same calls.
		Class_Global.getOnResumeBackground(getActivity());
		super.onResume();
	}

	  @Override
	    public void onPause() {
		  	Class_Global.getOnPouseBackground();
	        super.onPause();
	    }
	
	/* *
	 * Adapter Products full screen Adapter
	 * */
	private class Adapter_FullScreenProductAdapter extends PagerAdapter {

		/**
		 * Read through getActivity() when the adapter is constructed, so the adapter can only be
		 * built while the fragment is attached, as it is from onCreateView. whiteColor marks the
		 * selected language tab, and tabTextColor and tabColor mark the other two.
		 */
		int whiteColor = ContextCompat.getColor(getActivity(), R.color.white);
		int tabTextColor = ContextCompat.getColor(getActivity(), R.color.tabTextColor);
		int tabColor = ContextCompat.getColor(getActivity(), R.color.tabColor);
		int webColor = ContextCompat.getColor(getActivity(), R.color.fantred);

		private Context context;
		private LayoutInflater inflater;
		ArrayList<ProductDetails> myArrList_products_details;

		/**
		 * Start index passed in by the fragment; inside instantiateItem the position parameter
		 * hides this field, so every page listener uses its own page index.
		 */
		int position;

		// constructor
		public Adapter_FullScreenProductAdapter(Context context, ArrayList<ProductDetails> myArrList_products_details, int position) {
			this.context = context;
			this.myArrList_products_details = myArrList_products_details;
			this.position = position;
		}

		@Override
		public int getCount() {
			return myArrList_products_details.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The casts in destroyItem require the root of xml_fullscreen_product_details to be a
			// RelativeLayout; any other root type throws ClassCastException.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.xml_fullscreen_product_details, container, false);

			final ImageView productImage = viewLayout.findViewById(R.id.imgDisplay);
			Button btn_enquiry = viewLayout.findViewById(R.id.btn_enquiry);
			TextView tv_product_name = viewLayout.findViewById(R.id.tv_product_name);
			TextView tv_technical_details = viewLayout.findViewById(R.id.tv_technical_details);
			TextView tv_dose = viewLayout.findViewById(R.id.tv_dose);

			LinearLayout ll_dosage = viewLayout.findViewById(R.id.ll_dosage);

			final ImageView forward = viewLayout.findViewById(R.id.forward);
			final ImageView backward = viewLayout.findViewById(R.id.backward);

			final TextView tvEnglish = viewLayout.findViewById(R.id.tvEnglish);
			final TextView tvMarathi = viewLayout.findViewById(R.id.tvMarathi);
			final TextView tvHindi = viewLayout.findViewById(R.id.tvHindi);
			final View viewEnglish = viewLayout.findViewById(R.id.viewEnglish);
			final View viewMarathi = viewLayout.findViewById(R.id.viewMarathi);
			final View viewHindi = viewLayout.findViewById(R.id.viewHindi);

			final WebView webViewProductDetails = viewLayout.findViewById(R.id.webViewProductDetails);


			// Passes this page's product id and name. Because add is used, the pager stays under
			// the enquiry screen, and the back stack entry lets Back return to it.
			btn_enquiry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					Bundle extras = new Bundle();
					extras.putString("product_id", myArrList_products_details.get(position).getFld_product_id());
					extras.putString("product_name", myArrList_products_details.get(position).getFld_product_name());
					Fragment_Enquiry newFragment = new Fragment_Enquiry();
					newFragment.setArguments(extras);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.content_frame, newFragment );
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});

			webViewProductDetails.setBackgroundColor(webColor);
			// Applies the shared language to a new page. The chosen tab gets white text and a
			// white indicator, the others get the tab colours, and the matching HTML field is
			// loaded with a null base URL, so relative links in it have no base.
			switch (languageSelection){
				case English:
					tvEnglish.setTextColor(whiteColor);
					tvMarathi.setTextColor(tabTextColor);
					tvHindi.setTextColor(tabTextColor);
					viewEnglish.setBackgroundColor(whiteColor);
					viewMarathi.setBackgroundColor(tabColor);
					viewHindi.setBackgroundColor(tabColor);
					webViewProductDetails.loadDataWithBaseURL(null, myArrList_products_details.get(position).getFld_product_contents(), "text/html; charset=utf-8", "UTF-8", null);
					break;
				case Marathi:
					tvEnglish.setTextColor(tabTextColor);
					tvMarathi.setTextColor(whiteColor);
					tvHindi.setTextColor(tabTextColor);
					viewEnglish.setBackgroundColor(tabColor);
					viewMarathi.setBackgroundColor(whiteColor);
					viewHindi.setBackgroundColor(tabColor);
					webViewProductDetails.loadDataWithBaseURL(null, myArrList_products_details.get(position).getFld_product_content_marathi(), "text/html; charset=utf-8", "UTF-8", null);
					break;
				case Hindi:
					tvEnglish.setTextColor(tabTextColor);
					tvMarathi.setTextColor(tabTextColor);
					tvHindi.setTextColor(whiteColor);
					viewEnglish.setBackgroundColor(tabColor);
					viewMarathi.setBackgroundColor(tabColor);
					viewHindi.setBackgroundColor(whiteColor);
					webViewProductDetails.loadDataWithBaseURL(null, myArrList_products_details.get(position).getFld_product_content_hindi(), "text/html; charset=utf-8", "UTF-8", null);
					break;
			}

			// Each tab listener repeats the same colour pattern and loads its language's HTML for
			// this page's index. It then stores the choice in the static field, so pages built
			// afterwards follow it.
			tvEnglish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvEnglish.setTextColor(whiteColor);
					tvMarathi.setTextColor(tabTextColor);
					tvHindi.setTextColor(tabTextColor);
					viewEnglish.setBackgroundColor(whiteColor);
					viewMarathi.setBackgroundColor(tabColor);
					viewHindi.setBackgroundColor(tabColor);
					String html = myArrList_products_details.get(position).getFld_product_contents();
					webViewProductDetails.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
					languageSelection = LanguageSelection.English;
				}
			});

			tvMarathi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvEnglish.setTextColor(tabTextColor);
					tvMarathi.setTextColor(whiteColor);
					tvHindi.setTextColor(tabTextColor);
					viewEnglish.setBackgroundColor(tabColor);
					viewMarathi.setBackgroundColor(whiteColor);
					viewHindi.setBackgroundColor(tabColor);
					String html = myArrList_products_details.get(position).getFld_product_content_marathi();
					webViewProductDetails.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
					languageSelection = LanguageSelection.Marathi;
				}
			});

			tvHindi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvEnglish.setTextColor(tabTextColor);
					tvMarathi.setTextColor(tabTextColor);
					tvHindi.setTextColor(whiteColor);
					viewEnglish.setBackgroundColor(tabColor);
					viewMarathi.setBackgroundColor(tabColor);
					viewHindi.setBackgroundColor(whiteColor);
					String html =  myArrList_products_details.get(position).getFld_product_content_hindi();
					webViewProductDetails.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
					languageSelection = LanguageSelection.Hindi;
				}
			});
			
			// Added for each instantiated page and removed in destroyItem, so every page's arrows
			// follow the pager while the page lives. i is the index of the leftmost visible page.
			// With 5 products the forward arrow hides at 4 and the backward arrow at 0.
			ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {
					if (i == viewPager.getAdapter().getCount() - 1) {
						forward.setVisibility(View.INVISIBLE);
					} else {
						forward.setVisibility(View.VISIBLE);
					}

					if (i == 0) {
						backward.setVisibility(View.INVISIBLE);
					} else {
						backward.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageSelected(int i) {

				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			};
			// The listener is stored as the page view's tag so destroyItem can find and unregister
			// exactly this one; without that, destroyed pages would keep receiving scroll
			// callbacks.
			viewPager.addOnPageChangeListener(pageChangeListener);
			viewLayout.setTag(pageChangeListener);

			forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// No bounds check here: the page listener hides the arrows at the ends, and
					// ViewPager clamps an index past either end.
					viewPager.setCurrentItem(getItem(+1), true);
					Log.e("forward","current:"+getItem(+1)+"\t\t"+getCount());
				}
			});

			backward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					viewPager.setCurrentItem(getItem(-1), true);
				}
			});

			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Spaces become %20 before the URL is built, so "red drum.jpg" gives IMAGE_URL
					// + "products/red%20drum.jpg"; an empty name opens nothing.
					String strImageName  =  myArrList_products_details.get(position).getFld_product_path();
					strImageName = strImageName.replaceAll(" ", "%20");
					if(strImageName.trim().length()>0){

						String strPath = "";
						strPath = (Class_Global.IMAGE_URL + "products/" + strImageName);

						Bundle bundle = new Bundle();
						bundle.putString("productImage", strPath);
						Fragment_FullScreenViewActivity newFragment = new Fragment_FullScreenViewActivity();
						newFragment.setArguments(bundle);
						FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						transaction.add(R.id.content_frame,  newFragment);
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}
	};
		
			
			productImage.setOnClickListener(clickListener);	
			
			/**
			 * Product Image
			 * */
			
			String strImageName  =  myArrList_products_details.get(position).getFld_product_path();
			// The unencoded name is kept for the blank check below, so a name made only of spaces
			// counts as missing and shows the placeholder.
			String str = strImageName;
			strImageName = strImageName.replaceAll(" ", "%20");
			
			if (str.trim().length() > 0) {
				
				String strPath = "";
				strPath = (Class_Global.IMAGE_URL + "products/" + strImageName);
				
				try
				{
					productImage.setVisibility(View.VISIBLE);
					// Picasso loads asynchronously, and onError swaps in the noimage resource when
					// the download or decode fails. The catch only covers exceptions thrown while
					// starting the request.
					Picasso.with(context).load(strPath).into(productImage, new Callback() {
	                    @Override
	                    public void onSuccess() {
	                    }

	                    @Override
	                    public void onError() {
	                    	productImage.setImageResource(R.mipmap.noimage);
	                    }
	                });
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}else{
				// With no path, the placeholder is shown at once and no request is made.
				productImage.setVisibility(View.VISIBLE);
				productImage.setImageResource(R.mipmap.noimage);}
			
			
			tv_product_name.setText(myArrList_products_details.get(position).getFld_product_name());

			// The page must be added to the container here, and the same view is returned as the
			// key that isViewFromObject compares by identity.
			container.addView(viewLayout);

			return viewLayout;
		}

		// Page index relative to the current page
		private int getItem(int i) {
			return viewPager.getCurrentItem() + i;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view first, then the scroll listener that instantiateItem stored in
			// its tag.
			container.removeView((RelativeLayout) object);
			viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((RelativeLayout) object).getTag());
		}

	}

	/**
	 * Keeps the caller's list itself, and the adapter reads that same list for its count and for
	 * every page.
	 */
	public void setMyArrList_product_details(ArrayList<ProductDetails> resultList_product_details) {
		MyArrList_products_details = resultList_product_details;
	}
	
}
