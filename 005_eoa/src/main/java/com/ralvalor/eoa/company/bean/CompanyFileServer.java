/*
 * Records one file-server setting of a company as a serializable bean with the owning company,
 * access identifiers, a file URL, a name, a delete flag and a creation time. Each accessor stores
 * or returns its value unchanged.
 */
package com.ralvalor.eoa.company.bean;

import java.io.Serializable;

public class CompanyFileServer implements Serializable {

    /**
     * Fixed at 1L. A stream carrying a different id fails to deserialize, so changing it strands
     * stored instances.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private String corpId;
    private String userid;
    /**
     * usersecret is an ordinary non-transient field. Default Java serialization therefore writes
     * it into the stream along with every other field.
     */
    private String usersecret;
    private String fileUrl;
    private String name;
    /**
     * deleteFlag is a Long rather than a boolean. Readers compare its value and must also handle
     * null before it is set.
     */
    private Long deleteFlag;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsersecret() {
        return usersecret;
    }

    public void setUsersecret(String usersecret) {
        this.usersecret = usersecret;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
