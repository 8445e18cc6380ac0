/*
 * Stores one collected item for an employee as a serializable bean: the content with a separate
 * MD5 field, its source, the collected employee, a flag, a status and a space size. Getters return
 * fields as stored and setters overwrite them without validation.
 */
package com.ralvalor.eoa.collect.bean;

import java.io.Serializable;

public class Collect implements Serializable {

    /**
     * Fixed at 1L. Java serialization rejects a stream whose recorded id differs, so changing this
     * breaks reading instances serialized before.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long employeeId;
    private Long companyId;
    private Integer flag;
    private String content;
    /**
     * contentMD5 is never computed from content here. setContent leaves it as it was, so the two
     * match only when both setters are called with agreeing values.
     */
    private String contentMD5;
    private String from;
    private Long createTime;
    private Integer status;
    /**
     * collectedEmployeeId is held apart from employeeId, so one record refers to two employees.
     * Neither id is checked against the other, and both may be equal or null.
     */
    private Long collectedEmployeeId;
    /**
     * spaceSize is a boxed Long that starts as null. Summing sizes across records meets null for
     * any record where it was never set.
     */
    private Long spaceSize;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCollectedEmployeeId() {
        return collectedEmployeeId;
    }

    public void setCollectedEmployeeId(Long collectedEmployeeId) {
        this.collectedEmployeeId = collectedEmployeeId;
    }

    public Long getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(Long spaceSize) {
        this.spaceSize = spaceSize;
    }
}
