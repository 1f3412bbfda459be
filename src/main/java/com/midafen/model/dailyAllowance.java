package com.midafen.model;

/**
 * The user's daily allowance rates, for a local day and for an outstation day.
 */
public class dailyAllowance {
    String fld_local_da, fld_outstation_da;

    public String getFld_local_da() {
        return fld_local_da;
    }

    public String getFld_outstation_da() {
        return fld_outstation_da;
    }
}
