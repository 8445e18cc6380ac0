/*
 * Holds one subscription menu entry, with its id, name, target url, sort key and remark, as a
 * plain bean.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;

/**
 * Subscription menu entry.
 */
public class RssMenuResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String url;
    /**
     * A boxed Long, so an entry with no sort value holds null; the bean itself does not order
     * entries.
     */
    private Long sort;
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
