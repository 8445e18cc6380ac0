package com.ralvalor.eoa.hostlib.bean;

/**
 * Where a plugin zip is downloaded from, the MD5 (lowercase hex) it must have, and the plugin's sn.
 */
public class PluginDownloadInfo {

    private final String url;
    private final String md5;
    private final String sn;

    public PluginDownloadInfo(String url, String md5, String sn) {
        this.url = url;
        this.md5 = md5;
        this.sn = sn;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getSn() {
        return sn;
    }
}
