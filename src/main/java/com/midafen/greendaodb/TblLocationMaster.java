/*
 * Holds one stored location sample: a key, a latitude and longitude, a long-valued date, and three
 * distances labelled Haversine, Inverse and Android. Every field is a boxed type, so a database
 * NULL can be kept as null. The DAO fills it through the seven-argument constructor or the
 * setters.
 */
package com.midafen.greendaodb;

/**
 * Entity mapped to table "TBL_LOCATION_MASTER".
 */
public class TblLocationMaster {

    /**
     * Stays null until a key is set, and the DAO's hasKey reports such an entity as having no key.
     */
    private Integer id;
    private Double latitude;
    private Double longitude;
    private Long date;
    private Double locationDiffByHaversine;
    private Double locationDiffByInverse;
    private Double locationDiffByAndroid;

    /**
     * Leaves every field null, and the DAO writes each null field as a NULL column.
     */
    public TblLocationMaster() {
    }

    public TblLocationMaster(Integer id) {
        this.id = id;
    }

    /**
     * The argument order matches column order 0 to 6, which readEntity relies on when it passes
     * cursor values positionally.
     */
    public TblLocationMaster(Integer id, Double latitude, Double longitude, Long date, Double locationDiffByHaversine, Double locationDiffByInverse, Double locationDiffByAndroid) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.locationDiffByHaversine = locationDiffByHaversine;
        this.locationDiffByInverse = locationDiffByInverse;
        this.locationDiffByAndroid = locationDiffByAndroid;
    }

    public Long getDate() {
        return date;
    }

    public Integer getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLocationDiffByAndroid() {
        return locationDiffByAndroid;
    }

    public Double getLocationDiffByHaversine() {
        return locationDiffByHaversine;
    }

    public Double getLocationDiffByInverse() {
        return locationDiffByInverse;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationDiffByAndroid(Double locationDiffByAndroid) {
        this.locationDiffByAndroid = locationDiffByAndroid;
    }

    public void setLocationDiffByHaversine(Double locationDiffByHaversine) {
        this.locationDiffByHaversine = locationDiffByHaversine;
    }

    public void setLocationDiffByInverse(Double locationDiffByInverse) {
        this.locationDiffByInverse = locationDiffByInverse;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
