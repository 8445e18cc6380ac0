/*
 * Mutable holder with a numeric appId and three strings, appSn, somePage and extendData, each read
 * and written through a plain getter and setter with no checks; appId stays 0 and the strings stay
 * null until set.
 */
package com.ralvalor.eoa.sdk.data.param;

public class H5AppStartParams {
    private long appId;
    private String appSn;
    private String somePage;
    private String extendData;
    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppSn() {
        return appSn;
    }

    public void setAppSn(String appSn) {
        this.appSn = appSn;
    }

    public String getSomePage() {
        return somePage;
    }

    public void setSomePage(String somePage) {
        this.somePage = somePage;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

}
