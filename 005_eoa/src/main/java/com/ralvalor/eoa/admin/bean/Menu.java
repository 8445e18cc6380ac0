/*
 * Models a menu node with a parent id and an optional child list; its equals, hashCode and
 * compareTo decide how it behaves in hash sets and sorted collections.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Menus are equal by id, so a menu reached through several roles is kept once in a set; they
 * sort by sort (null as 0), then id.
 */
public class Menu implements Serializable, Comparable<Menu> {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parentId;
    private String name;
    private String url;
    private String iconUrl;
    private Integer sort;
    /**
     * Children are held in menus, which may be null; parentId is kept separately and nothing here
     * keeps the two consistent.
     */
    private List<Menu> menus;
    /**
     * checked is a primitive flag and defaults to false.
     */
    private boolean checked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(Menu o) {
        // Example: comparing sort 2 with a null sort gives Integer.compare(2, 0), a positive
        // result, so the menu with null sort orders first; with equal sorts the id decides.
        int c = Integer.compare(sort == null ? 0 : sort, o.sort == null ? 0 : o.sort);
        // Null ids also count as 0 here, so ids 3 and 7 with equal sort order 3 first.
        return c != 0 ? c : Long.compare(id == null ? 0 : id, o.id == null ? 0 : o.id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Menu)) {
            return false;
        }
        // Only id is compared, so two menus with the same id but different names or sort are
        // equal, and all menus with a null id are equal to each other.
        return Objects.equals(id, ((Menu) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id, and a null id hashes to 0; changing id after a menu
        // is put in a hash set leaves it in the wrong bucket.
        return Objects.hashCode(id);
    }
}
