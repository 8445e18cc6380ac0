/*
 * Pairs a status code with the app list; only setCode changes code from its starting 200, and
 * appMenuList stays null until it is set.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of EoaAuthRpc.getAppMenus: code 200 with the apps, 500 bad request.
 */
public class AppMenuResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code = 200;
    private List<AppMenu> appMenuList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AppMenu> getAppMenuList() {
        return appMenuList;
    }

    public void setAppMenuList(List<AppMenu> appMenuList) {
        this.appMenuList = appMenuList;
    }
}
