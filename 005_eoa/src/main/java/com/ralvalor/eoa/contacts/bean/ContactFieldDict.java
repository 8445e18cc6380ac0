/*
 * Describes one contact-field dictionary entry: a key and value, a sort position, a type string
 * and two flags. It is a serializable bean whose accessors store and return values unchanged.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class ContactFieldDict implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * key, value and sort have the same names and types as in ContactResult and PropertyOrder, so
     * an entry can be copied into either one field by field without conversion.
     */
    private String key;
    private String value;
    private Long sort;
    private String type;
    /**
     * deleteFlag and fixedFlag are boxed Longs, null until set. Nothing here restricts them to
     * particular values.
     */
    private Long deleteFlag;
    private Long fixedFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getFixedFlag() {
        return fixedFlag;
    }

    public void setFixedFlag(Long fixedFlag) {
        this.fixedFlag = fixedFlag;
    }
}
