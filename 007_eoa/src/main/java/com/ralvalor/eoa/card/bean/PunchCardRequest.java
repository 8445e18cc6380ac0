/*
 * Holds what a device reports with a punch as text: longitude, latitude, an address and a Wi-Fi
 * name, each set and read unchanged.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * Request of a punch: where the device is.
 */
public class PunchCardRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Coordinates are Strings here, while LngLat, which AMapUtils.calculateLineDistance takes,
     * holds doubles, so they must be parsed first, and parsing fails on null or non-numeric text.
     */
    private String longitude;
    private String latitude;
    private String punchCardFactAddress;
    private String wifiName;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPunchCardFactAddress() {
        return punchCardFactAddress;
    }

    public void setPunchCardFactAddress(String punchCardFactAddress) {
        this.punchCardFactAddress = punchCardFactAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

}
