package com.midafen.making.Fragments;

/**
 * A remark on the farmer given by the arguments farmer_id, latitude and longitude, posted to
 * add_farmer_remark; it goes back to the farmer list on success.
 */
public class Fragment_Add_Remark_Farmer extends Fragment_Add_Remark {
    public Fragment_Add_Remark_Farmer() {
        endpoint = "add_farmer_remark";
        idKey = "farmer_id";
    }
}
