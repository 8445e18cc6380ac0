/*
 * Holds a company's role with name and timestamps, plus form and view fields: an id array, a
 * checked flag, an all-selected flag and a menu list; the class only stores these values and
 * checks none of them.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;
import java.util.List;

public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Long companyId;
    private Long createTime;
    private Long modifyTime;
    /**
     * The getter hands out the same array that was set, so changes made by a caller show up in
     * this bean; it may also be null.
     */
    private Long[] ids;
    /**
     * checked is primitive and defaults to false, while allSelected is a boxed Boolean that stays
     * null until set, so readers must handle three states.
     */
    private boolean checked;
    private Boolean allSelected;
    /**
     * The list holds Menu objects, which are equal by id only; a list may still hold the same id
     * twice, since a List does not remove duplicates.
     */
    private List<Menu> menuList;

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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long[] getIds() {
        return ids;
    }

    public void setIds(Long[] ids) {
        this.ids = ids;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Boolean getAllSelected() {
        return allSelected;
    }

    public void setAllSelected(Boolean allSelected) {
        this.allSelected = allSelected;
    }

    public List<Menu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<Menu> menuList) {
        this.menuList = menuList;
    }
}
