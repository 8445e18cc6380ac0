/*
 * Stores a longitude and latitude as doubles, the form that AMapUtils.calculateLineDistance reads.
 */
package com.ralvalor.eoa.card.util;

import java.io.Serializable;

/**
 * A point in degrees.
 */
public class LngLat implements Serializable {

    private static final long serialVersionUID = 1L;

    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public LngLat() {
    }

    /**
     * Takes longitude before latitude; swapping them still compiles but gives a wrong distance.
     * The no-argument constructor leaves both at 0.0.
     */
    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

}
