/*
 * Serializable view of one app menu entry for replies: id, name, icon, url, an Integer clientType,
 * the parent entry's name and a selected flag.
 */
package com.ralvalor.eoa.shortcut.bean;

import java.io.Serializable;

public class AppMenuResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String icon;
    private String url;
    private Integer clientType;
    /**
     * The parent is carried as a name, not an id, so this item alone cannot identify the parent
     * record.
     */
    private String parentName;
    /**
     * A boxed Boolean, so a response can leave selection unset (null), which is distinct from
     * false.
     */
    private Boolean selected;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
