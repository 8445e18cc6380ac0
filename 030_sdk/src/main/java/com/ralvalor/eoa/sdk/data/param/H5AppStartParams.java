/*
 * Parameter bean for starting an H5 app from a module: the target app, a page route inside it, and
 * extra data passed through.
 */
package com.ralvalor.eoa.sdk.data.param;

/**
 * 模块跳转H5应用参数
 *
 */
public class H5AppStartParams {
    private String appSn;                   // H5应用标识
    private String somePage;                // H5应用页面跳转路由
    private String extendData;              // 跳转外部传入数据

    /**
     * Each field stays null until its setter is called.
     */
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
