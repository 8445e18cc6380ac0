/*
 * Holds the pluginSn request value, given to the constructor or set later; it stays null after the
 * no-argument constructor.
 */
package com.ralvalor.eoa.sdk.data.param;

public class PluginIdentityCodeGetParam {
    /**
     * 插件编号
     */
    private String pluginSn;

    public PluginIdentityCodeGetParam() {
    }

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
