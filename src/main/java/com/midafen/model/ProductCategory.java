/*
 * Holds one category's id, name and image path, together with its list of ProductDetails. The
 * getters return the values as stored, and the product list is the same reference the constructor
 * received, so changes to it show through both.
 */
package com.midafen.model;

import java.util.ArrayList;

/**
 * A catalogue category with its products.
 */
public class ProductCategory {
    String fld_category_id, fld_category_name, fld_category_path;
    ArrayList<ProductDetails> product;

    public ProductCategory(String fld_category_id, String fld_category_name, String fld_category_path,
                           ArrayList<ProductDetails> product) {
        this.fld_category_id = fld_category_id;
        this.fld_category_name = fld_category_name;
        this.fld_category_path = fld_category_path;
        this.product = product;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getFld_category_path() {
        return fld_category_path;
    }

    public ArrayList<ProductDetails> getProduct() {
        return product;
    }
}
