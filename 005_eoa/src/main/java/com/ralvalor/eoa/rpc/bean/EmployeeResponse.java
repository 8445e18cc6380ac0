/*
 * Serializable view of one employee for replies: id, name, avatar URL, a sort key, two Boolean
 * flags and a final report date kept as a String.
 */
package com.ralvalor.eoa.rpc.bean;

import java.io.Serializable;

public class EmployeeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String avatarUrl;
    private Long empSort;
    /**
     * isFollow and isUpdate are boxed Booleans with getters named getIsFollow and getIsUpdate.
     * Bean introspection therefore sees properties called isFollow and isUpdate, and a missing
     * value stays null rather than false.
     */
    private Boolean isFollow;
    private Boolean isUpdate;
    /**
     * The date is kept as text, so no format is enforced here.
     */
    private String finalReportDate;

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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Long getEmpSort() {
        return empSort;
    }

    public void setEmpSort(Long empSort) {
        this.empSort = empSort;
    }

    public Boolean getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Boolean isFollow) {
        this.isFollow = isFollow;
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getFinalReportDate() {
        return finalReportDate;
    }

    public void setFinalReportDate(String finalReportDate) {
        this.finalReportDate = finalReportDate;
    }
}
