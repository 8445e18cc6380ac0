/*
 * Serializable request carrying two id lists, menuIds and appIds. Either may be null or empty, and
 * the class neither checks the lists nor removes duplicates.
 */
package com.ralvalor.eoa.shortcut.bean;

import java.io.Serializable;
import java.util.List;

public class AppMenuRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> menuIds;
    private List<Long> appIds;

    public List<Long> getMenuIds() {
        return menuIds;
    }

    public void setMenuIds(List<Long> menuIds) {
        this.menuIds = menuIds;
    }

    public List<Long> getAppIds() {
        return appIds;
    }

    public void setAppIds(List<Long> appIds) {
        this.appIds = appIds;
    }
}
