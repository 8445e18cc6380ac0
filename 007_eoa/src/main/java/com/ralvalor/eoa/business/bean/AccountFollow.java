/*
 * Carries one follow relation in a single serializable bean. The relation fields pair an account
 * with a followed account inside a company, alongside timestamps, extra name and avatar text
 * fields, and an id array. Getters and setters pass values through unchanged, and deleteFlag is
 * the only field given a default.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A followed employee of a leader (t_business_account_follow); ids carries the follow ids to remove.
 */
public class AccountFollow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long accountId;
    private Long followAccountId;
    private Long createTime;
    private Long modifyTime;
    /**
     * Starts at 0, so a new instance carries an explicit flag value instead of null; a setter call
     * with null still overrides it.
     */
    private Integer deleteFlag = 0;
    /**
     * Null until set; nothing here keeps it in step with deleteFlag.
     */
    private Long deleteTime;
    private String followAccountName;
    private String followAccountAvatarUrl;
    /**
     * The array reference is kept as given, not copied, and stays null when none is set.
     */
    private Long[] ids;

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

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getFollowAccountId() {
        return followAccountId;
    }

    public void setFollowAccountId(Long followAccountId) {
        this.followAccountId = followAccountId;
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

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getFollowAccountName() {
        return followAccountName;
    }

    public void setFollowAccountName(String followAccountName) {
        this.followAccountName = followAccountName;
    }

    public String getFollowAccountAvatarUrl() {
        return followAccountAvatarUrl;
    }

    public void setFollowAccountAvatarUrl(String followAccountAvatarUrl) {
        this.followAccountAvatarUrl = followAccountAvatarUrl;
    }

    public Long[] getIds() {
        return ids;
    }

    public void setIds(Long[] ids) {
        this.ids = ids;
    }

}
