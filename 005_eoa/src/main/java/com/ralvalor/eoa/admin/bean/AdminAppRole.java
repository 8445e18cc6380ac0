/*
 * Holds one app role of a company as a serializable JavaBean: its name, status and default flag, a
 * list of AppMenu entries, an id array and a checked flag.
 */
package com.ralvalor.eoa.admin.bean;

import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.framework.validation.annotation.EmptyCheck;
import java.io.Serializable;
import java.util.List;

public class AdminAppRole implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * An empty role name is rejected with this message when the bean is validated.
     */
    @EmptyCheck(message = "角色名称不能为空")
    private String name;
    private Long companyId;
    /**
     * status and defaultFlag are primitives, so an unset value reads as 0 rather than null.
     */
    private int status;
    private int defaultFlag;
    private Long[] ids;
    private List<AppMenu> appMenu;
    /**
     * With the getter isIsChecked and the setter setIsChecked, JavaBeans introspection names the
     * property isChecked, matching the field; renaming either accessor changes that property name.
     */
    private boolean isChecked;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public Long[] getIds() {
        return ids;
    }

    public void setIds(Long[] ids) {
        this.ids = ids;
    }

    public List<AppMenu> getAppMenu() {
        return appMenu;
    }

    public void setAppMenu(List<AppMenu> appMenu) {
        this.appMenu = appMenu;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
