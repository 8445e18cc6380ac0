/*
 * Plain mutable holder for the app ID, app code, optional page and optional extra string used to
 * open an H5 application; every setter stores its value unchecked.
 */
package com.ralvalor.eoa.sdk.data.param;

/**
 * H5 打开应用参数包装类
 *   appId : 打开应用的ID
 *   appSn : 打开应用的编码
 *   somePage : 点开应用中的哪一个页面，可以为空 表示默认页面
 *   extendData 附加数据，可以为空
 */
public class AppStartParams {
    /**
     * 公共应用ID
     */
    private long appId;
    /**
     * 公共应用Key
     */
    private String appSn;
    /**
     *  页面标识  页面为空表示打开默认页面
     */
    private String somePage;
    /**
     * 额外的参数, 可以为空, 但是必须为String 类型的数据
     */
    private String extendData;

    public long getAppId() {
        return appId;
    }

    /**
     * No range check is made, so zero or a negative ID is kept as given.
     */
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

    /**
     * Only a String is held, so structured data must be turned into text before it is set.
     */
    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }
}
