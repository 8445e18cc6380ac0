package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Menus are equal by id, so a menu reached through several roles is kept once in a set.
 */
public class Menu implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parentId;
    private List<Menu> menus;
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Menu)) {
            return false;
        }
        return Objects.equals(id, ((Menu) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
