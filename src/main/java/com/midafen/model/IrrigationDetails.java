/*
 * Pairs an irrigation id with its name. toString returns the name, so a widget that renders items
 * through toString displays it.
 */
package com.midafen.model;

public class IrrigationDetails
{
    String fld_id;
    String fld_irrigation_name;

    public IrrigationDetails(String fld_id, String fld_irrigation_name)
    {
        this.fld_id = fld_id;
        this.fld_irrigation_name = fld_irrigation_name;
    }

    public String getFld_id()
    {
        return fld_id;
    }

    public String getFld_irrigation_name()
    {
        return fld_irrigation_name;
    }
    @Override
    public String toString()
    {
        return fld_irrigation_name;
    }
}
