/*
 * Wraps one plugin serial string for a request. The constructor requires it, and the setter can
 * replace it later.
 */
package com.ralvalor.eoa.sdk.data.param;

public class PluginIdentityCodeGetParam {
    private String pluginSn;    //插件sn

    public PluginIdentityCodeGetParam(String pluginSn) {
        this.pluginSn = pluginSn;
    }

    public String getPluginSn() {
        return pluginSn;
    }

    public void setPluginSn(String pluginSn) {
        this.pluginSn = pluginSn;
    }
}
