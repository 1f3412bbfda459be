/*
 * Holds one product's id, name, image path, dosage, short details, and contents in English, Hindi
 * and Marathi, all as strings. The constructor assigns them as given, and each getter returns its
 * field unchanged.
 */
package com.midafen.model;

/**
 * A product of the catalogue, with its contents in English, Hindi and Marathi.
 */
public class ProductDetails {
    String fld_product_id, fld_product_name, fld_product_path, fld_product_contents, fld_product_dosage,
            fld_product_short_details, fld_product_content_hindi, fld_product_content_marathi;

    /**
     * All eight parameters are Strings, so passing two of them in the wrong order still compiles
     * and silently stores them under the wrong fields; callers must keep this exact order.
     */
    public ProductDetails(String fld_product_id, String fld_product_name, String fld_product_path,
                          String fld_product_contents, String fld_product_dosage, String fld_product_short_details,
                          String fld_product_content_hindi, String fld_product_content_marathi) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
        this.fld_product_path = fld_product_path;
        this.fld_product_contents = fld_product_contents;
        this.fld_product_dosage = fld_product_dosage;
        this.fld_product_short_details = fld_product_short_details;
        this.fld_product_content_hindi = fld_product_content_hindi;
        this.fld_product_content_marathi = fld_product_content_marathi;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public String getFld_product_contents() {
        return fld_product_contents;
    }

    public String getFld_product_short_details() {
        return fld_product_short_details;
    }

    public String getFld_product_content_hindi() {
        return fld_product_content_hindi;
    }

    public String getFld_product_content_marathi() {
        return fld_product_content_marathi;
    }
}
