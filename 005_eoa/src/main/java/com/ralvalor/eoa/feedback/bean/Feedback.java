/*
 * Holds one feedback message with its sender, company, type and attached files. check() rejects
 * the message when its content is blank.
 */
package com.ralvalor.eoa.feedback.bean;

import java.io.Serializable;
import java.util.List;
import org.apache.commons.lang.StringUtils;

public class Feedback implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long accountId;
    private String name;
    private String mobileNumber;
    /**
     * deptId is a String here, while the other beans shown hold department ids as Long, so values
     * need converting when moved between them.
     */
    private String deptId;
    private Long companyId;
    private String companyName;
    private String content;
    private Long typeId;
    /**
     * clientType is an Integer code whose values are not defined here.
     */
    private Integer clientType;
    private Long flag;
    private Long time;
    /**
     * Each FeedbackFile carries its own feedbackId. Nothing here fills it from this bean's id, so
     * the link must be set when the files are built.
     */
    private List<FeedbackFile> files;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public Long getFlag() {
        return flag;
    }

    public void setFlag(Long flag) {
        this.flag = flag;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public List<FeedbackFile> getFiles() {
        return files;
    }

    public void setFiles(List<FeedbackFile> files) {
        this.files = files;
    }

    /**
     * A feedback needs its content.
     */
    public void check() {
        // StringUtils.isBlank treats null, an empty string and whitespace-only text alike, so
        // content of three spaces throws just as null does. No other field is checked.
        if (StringUtils.isBlank(content)) {
            throw new IllegalArgumentException("反馈内容为空");
        }
    }
}
