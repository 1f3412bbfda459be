/*
 * Holds six string properties of one expense parameter, each with a getter and a setter. Every
 * value, including those named like flags or types, is kept as a String. Callers must therefore
 * compare or parse the text themselves.
 */
package com.midafen.model;

public class ExpenseParams
{
    /**
     * No setter validates or converts anything. Each setter stores whatever it receives, including
     * null, and the matching getter returns it unchanged.
     */
    private String fld_count_in_total;
    private String fld_parameter_field;
    private String fld_parameter_id;
    private String fld_parameter_name;
    private String fld_parameter_type;
    private String fld_show_parameter;

    public String getFld_count_in_total() {
        return fld_count_in_total;
    }

    public String getFld_parameter_field() {
        return fld_parameter_field;
    }

    public String getFld_parameter_id() {
        return fld_parameter_id;
    }

    public String getFld_parameter_name() {
        return fld_parameter_name;
    }

    public String getFld_parameter_type() {
        return fld_parameter_type;
    }

    public String getFld_show_parameter() {
        return fld_show_parameter;
    }

    public void setFld_count_in_total(String fld_count_in_total) {
        this.fld_count_in_total = fld_count_in_total;
    }

    public void setFld_parameter_field(String fld_parameter_field) {
        this.fld_parameter_field = fld_parameter_field;
    }

    public void setFld_parameter_id(String fld_parameter_id) {
        this.fld_parameter_id = fld_parameter_id;
    }

    public void setFld_parameter_name(String fld_parameter_name) {
        this.fld_parameter_name = fld_parameter_name;
    }

    public void setFld_parameter_type(String fld_parameter_type) {
        this.fld_parameter_type = fld_parameter_type;
    }

    public void setFld_show_parameter(String fld_show_parameter) {
        this.fld_show_parameter = fld_show_parameter;
    }
}
