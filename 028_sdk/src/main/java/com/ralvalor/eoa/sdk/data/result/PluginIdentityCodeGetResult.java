/*
 * Holds the pluginIdentityCode string of a result, null until its setter is called.
 */
package com.ralvalor.eoa.sdk.data.result;

public class PluginIdentityCodeGetResult {
    private String pluginIdentityCode;

    public String getPluginIdentityCode() {
        return pluginIdentityCode;
    }

    public void setPluginIdentityCode(String pluginIdentityCode) {
        this.pluginIdentityCode = pluginIdentityCode;
    }
}
