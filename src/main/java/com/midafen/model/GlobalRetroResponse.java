package com.midafen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A generic response wrapper whose JSON "result" array becomes modelArrayList. It also carries two
 * separate boolean flags, status and response, plus a message.
 */
public class GlobalRetroResponse<model> {

    /**
     * The field is public and read through its getter. It is null when the JSON has no "result"
     * key.
     */
    @SerializedName("result")
    public ArrayList<model> modelArrayList;
    boolean status;
    boolean response;
    String message;

    public String getMessage() {
        return message;
    }

    public ArrayList<model> getModelArrayList() {
        return modelArrayList;
    }

    public boolean isResponse() {
        return response;
    }

    public boolean isStatus() {
        return status;
    }
}
