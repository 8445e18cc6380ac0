/*
 * Carries one contact-field setting in a request: a dictionary id with its status and sort. All
 * three are boxed and null until set.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class ContactRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * dicId is boxed here but primitive in CompanyContactField. Copying a null dicId into that
     * setter fails on unboxing.
     */
    private Long dicId;
    private Long status;
    private Long sort;

    public Long getDicId() {
        return dicId;
    }

    public void setDicId(Long dicId) {
        this.dicId = dicId;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }
}
