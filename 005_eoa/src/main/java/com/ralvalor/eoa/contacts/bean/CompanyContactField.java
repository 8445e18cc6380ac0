/*
 * Links a contact-field dictionary entry to a company with a status and sort order, as a
 * serializable bean whose accessors pass values through unchanged.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class CompanyContactField implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * dicId is a primitive long that defaults to 0. Passing a null Long to setDicId, such as
     * ContactRequest.getDicId() before it is set, throws NullPointerException on unboxing.
     */
    private long dicId;
    private Long companyId;
    private Long status;
    private Long sort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDicId() {
        return dicId;
    }

    public void setDicId(long dicId) {
        this.dicId = dicId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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
