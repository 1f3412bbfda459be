/*
 * Builds the About Us screen. It inflates its layout, sets the host activity's title view, and
 * fills eight justified text views from string resources, each with a 14 dip size, a line spacing
 * of 12 and left alignment. onResume and onPause call into Class_Global around the fragment's
 * visible lifetime.
 */
package com.midafen.making.Fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.utils.Class_ConnectionDetector;
import com.midafen.utils.JustifiedTextView;

public class Fragment_About_US extends Fragment {
    /**
     * Holds the root of the inflated layout; every JustifiedTextView below is looked up in it, and
     * onCreateView returns it.
     */
    View myview;
    Class_ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        myview = inflater.inflate(R.layout.xml_about_us, container, false);
        cd=new Class_ConnectionDetector(getActivity());

        // tv_logo is looked up in the activity, not in myview, so the host layout must contain it
        // or setText throws; getActivity() is non-null here while the fragment is attached.
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText("About Us");

        JustifiedTextView tv_id = myview.findViewById(R.id.activity_main_jtv_text);
        JustifiedTextView tv_marketing = myview.findViewById(R.id.activity_main_jtv_marketing);
        JustifiedTextView tv_export = myview.findViewById(R.id.activity_main_jtv_export);
        JustifiedTextView tv_diversification = myview.findViewById(R.id.activity_main_jtv_diversification);
        JustifiedTextView tv_location = myview.findViewById(R.id.activity_main_jtv_location);

        tv_id.setText(getResources().getString(R.string.home_data));

        //Now Applying justification by code



        tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // setLineSpacing takes a bare 12 with no unit argument, unlike setTextSize, which is told
        // explicitly to use dip.
        tv_id.setLineSpacing(12);
        tv_id.setAlignment(Paint.Align.LEFT);


        tv_location.setText(getResources().getString(R.string.about_us_location));
        tv_location.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_location.setLineSpacing(12);
        tv_location.setAlignment(Paint.Align.LEFT);


        tv_marketing.setText(getResources().getString(R.string.about_us_marketing));
        tv_marketing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_marketing.setLineSpacing(12);
        tv_marketing.setAlignment(Paint.Align.LEFT);


        tv_export.setText(getResources().getString(R.string.about_us_export));
        tv_export.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_export.setLineSpacing(12);
        tv_export.setAlignment(Paint.Align.LEFT);

        tv_diversification.setText(getResources().getString(R.string.about_us_diversification));
        tv_diversification.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_diversification.setLineSpacing(12);
        tv_diversification.setAlignment(Paint.Align.LEFT);

        // The caption, purpose and vision views are looked up next to their setup rather than with
        // the five views above, but get the same size, spacing and alignment.
        JustifiedTextView tv_core_caption = myview.findViewById(R.id.tv_core_value);
        tv_core_caption.setText(getResources().getString(R.string.our_core_mission));
        tv_core_caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_core_caption.setLineSpacing(12);
        tv_core_caption.setAlignment(Paint.Align.LEFT);


        JustifiedTextView tv_purpose = myview.findViewById(R.id.tv_purpose_data);
        tv_purpose.setText(getResources().getString(R.string.our_purpose_data));
        tv_purpose.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_purpose.setLineSpacing(12);
        tv_purpose.setAlignment(Paint.Align.LEFT);


        JustifiedTextView tv_vision = myview.findViewById(R.id.tv_vision_data);
        tv_vision.setText(getResources().getString(R.string.our_vision_data));
        tv_vision.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_vision.setLineSpacing(12);
        tv_vision.setAlignment(Paint.Align.LEFT);


        return myview;
    }

    @Override
    public void onResume() {
        // Class_Global is called before super.onResume runs, and onPause likewise calls
        // Class_Global before super.onPause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
