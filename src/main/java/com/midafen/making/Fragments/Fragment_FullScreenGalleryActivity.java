package com.midafen.making.Fragments;

import androidx.fragment.app.Fragment;

import com.midafen.model.Gallery;

import java.util.ArrayList;

/**
 * SCAFFOLD: completed by the developer of its job.
 */
public class Fragment_FullScreenGalleryActivity extends Fragment {
    public void setMyArrList_gallery_details(ArrayList<Gallery> list) {
    }
}
