package com.midafen.making.Fragments;

import androidx.fragment.app.Fragment;

/**
 * SCAFFOLD: completed by the developer of its job.
 */
public class Fragment_Outlet_Details extends Fragment {
}
