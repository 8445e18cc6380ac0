/*
 * Pairs a key and value with a sort position as a serializable bean. The sort is a boxed Long, so
 * ordering a list by it meets null for any entry never given one.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class PropertyOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private Long sort;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }
}
