/*
 * Pairs an id with a chip id string.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;

public class BindDeviceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id is a primitive long, so an unset id reads as 0 rather than null, unlike the boxed ids of
     * the other beans.
     */
    private long id;
    private String chipId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }
}
