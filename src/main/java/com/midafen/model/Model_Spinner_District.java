package com.midafen.model;

import java.util.ArrayList;

/**
 * A district node in the state, district and taluka hierarchy, holding its id, its name and its
 * talukas. toString returns the name for display.
 */
public class Model_Spinner_District
{

    private ArrayList<Model_Spinner_Taluka> talukaList;
    private String district_id, district_name;



    public Model_Spinner_District( String district_id, String district_name, ArrayList<Model_Spinner_Taluka> talukaList)
    {

        this.district_id = district_id;
        this.district_name = district_name;
        // The list reference is kept as passed, so later changes by the caller show up through
        // getTalukaList.
        this.talukaList = talukaList;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public ArrayList<Model_Spinner_Taluka> getTalukaList() {
        return talukaList;
    }

    @Override
    public String toString()
    {
        return district_name;
    }
}
