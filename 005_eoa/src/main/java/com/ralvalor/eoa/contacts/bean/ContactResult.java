/*
 * Returns one contact field to a caller: the dictionary id, key, value and sort, plus whether the
 * field is chosen. It is a serializable bean with plain accessors.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class ContactResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long dicId;
    private String key;
    private String value;
    private Long sort;
    /**
     * checked is a primitive boolean, so it reads false until setChecked(true). Its getter uses
     * the JavaBeans is-prefix form for boolean properties.
     */
    private boolean checked;

    public Long getDicId() {
        return dicId;
    }

    public void setDicId(Long dicId) {
        this.dicId = dicId;
    }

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
