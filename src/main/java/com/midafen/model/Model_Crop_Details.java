package com.midafen.model;

import java.util.ArrayList;

/**
 * Holds one crop row as edited in a form: crop, acreage, product used and product ids, plus the
 * list positions chosen for crop, irrigation and product. The constructor sets nine values.
 * fld_product_name, cropIds and productIds stay null until their setters run. Nothing links an id
 * to its position, so a caller changing one must update the other itself.
 */
public class Model_Crop_Details
{
    String fld_crop_id, fld_product_name, fld_acre, fld_id, fld_product_id, fld_product_used;
    int selectedCropPosition, selectedIrrigationPosition, selectedProductPosition;
    String newCrop;

    /**
     * Both lists stay null until setCropIds or setProductIds is called, and each setter stores the
     * list reference it is given.
     */
    ArrayList<String> cropIds, productIds;

    /**
     * Parameter order differs from field order, and fld_product_used comes before fld_product_id.
     * Both are Strings, so swapping them compiles without error.
     */
    public Model_Crop_Details(String fld_crop_id, String fld_acre, String fld_id, int selectedCropPosition, int selectedIrrigationPosition, String fld_product_used, String fld_product_id, int selectedProductPosition, String newCrop)
    {
        this.fld_crop_id = fld_crop_id;
        this.fld_acre = fld_acre;
        this.fld_id = fld_id;
        // Positions are plain ints with no range check. Any value, including negative ones, is
        // stored as given.
        this.selectedCropPosition = selectedCropPosition;
        this.selectedIrrigationPosition = selectedIrrigationPosition;
        this.selectedProductPosition = selectedProductPosition;
        this.fld_product_used = fld_product_used;
        this.fld_product_id = fld_product_id;
        this.newCrop = newCrop;
    }

    public ArrayList<String> getCropIds() {
        return cropIds;
    }

    public String getFld_acre() {
        return fld_acre;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_used() {
        return fld_product_used;
    }

    public String getNewCrop() {
        return newCrop;
    }

    public ArrayList<String> getProductIds() {
        return productIds;
    }

    public int getSelectedCropPosition() {
        return selectedCropPosition;
    }

    public int getSelectedIrrigationPosition() {
        return selectedIrrigationPosition;
    }

    public int getSelectedProductPosition() {
        return selectedProductPosition;
    }

    public void setCropIds(ArrayList<String> cropIds) {
        this.cropIds = cropIds;
    }

    public void setFld_acre(String fld_acre) {
        this.fld_acre = fld_acre;
    }

    /**
     * Changing the crop id leaves selectedCropPosition untouched. The same holds for the product
     * id and its position.
     */
    public void setFld_crop_id(String fld_crop_id) {
        this.fld_crop_id = fld_crop_id;
    }

    public void setFld_id(String fld_id) {
        this.fld_id = fld_id;
    }

    public void setFld_product_id(String fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
    }

    public void setFld_product_used(String fld_product_used) {
        this.fld_product_used = fld_product_used;
    }

    public void setNewCrop(String newCrop) {
        this.newCrop = newCrop;
    }

    public void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }

    public void setSelectedCropPosition(int selectedCropPosition) {
        this.selectedCropPosition = selectedCropPosition;
    }

    public void setSelectedIrrigationPosition(int selectedIrrigationPosition) {
        this.selectedIrrigationPosition = selectedIrrigationPosition;
    }

    public void setSelectedProductPosition(int selectedProductPosition) {
        this.selectedProductPosition = selectedProductPosition;
    }
}
