package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class PropertyOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sort;

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }
}
