/*
 * Holds a crop id and name. toString returns the name, so a widget that renders items through
 * toString shows the crop name. acer stays null until setAcer is called, since the constructor
 * does not set it.
 */
package com.midafen.model;

public class CropDetails
{
    String fld_crop_id;
    String fld_crop_name;
    String acer;

    public CropDetails(String fld_crop_id, String fld_crop_name)
    {
        this.fld_crop_id = fld_crop_id;
        this.fld_crop_name = fld_crop_name;
    }

    public String getAcer() {
        return acer;
    }

    public String getFld_crop_id()
    {
        return fld_crop_id;
    }

    public String getFld_crop_name()
    {
        return fld_crop_name;
    }

    public void setAcer(String acer) {
        this.acer = acer;
    }

    @Override
    public String toString()
    {
        return fld_crop_name;
    }
}
