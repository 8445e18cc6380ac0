package com.ralvalor.eoa.commonwidget.bean;

/**
 * One entry of the toolbar menu shown by ToolBarMenuAdapter.
 */
public class MenuItem {

    private final String menuName;

    public MenuItem(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuName() {
        return menuName;
    }
}
