/*
 * Names the three app types and their integer codes, matching the 1, 2 and 3 documented on
 * AppMenu.type.
 */
package com.ralvalor.eoa.appmenu.bean;

/**
 * 应用类型
 */
public enum EAppMenuType {
	
    /**原生应用*/
    LOCAL(1),
    /**H5应用*/
    H5(2),
    /**安卓应用*/
    APK(3);

    private int value;

    EAppMenuType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
