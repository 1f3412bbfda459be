/*
 * The top node of the state, district and taluka hierarchy, holding an id, a name and the state's
 * districts. toString returns the state name for display.
 */
package com.midafen.model;

import java.util.ArrayList;

public class Model_Spinner_State {
    private ArrayList<Model_Spinner_District> districtsList;
    private String state_id, state_name;

    public Model_Spinner_State(String state_id, String state_name, ArrayList<Model_Spinner_District> districtsList) {
        this.state_id = state_id;
        this.state_name = state_name;
        this.districtsList = districtsList;
    }

    /**
     * This constructor leaves districtsList null, so getDistrictsList returns null for states
     * built this way.
     */
    public Model_Spinner_State(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public ArrayList<Model_Spinner_District> getDistrictsList() {
        return districtsList;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    @Override
    public String toString() {
        return state_name;
    }
}
