/*
 * Carries one admin account as a serializable JavaBean. It holds account fields, a company id and
 * name, role ids and role lists, and chipId, signature and challengeKey values. Each sits behind a
 * plain getter and setter with no checks or conversions.
 */
package com.ralvalor.eoa.admin.bean;

import com.ralvalor.framework.validation.annotation.EmptyCheck;
import java.io.Serializable;
import java.util.List;

public class Admin implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after fields are added; changing it makes
     * earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    /**
     * The framework's empty check rejects a missing name with this message when the bean is
     * validated; name is the only field here carrying it.
     */
    @EmptyCheck(message = "姓名不能为空")
    private String name;
    private String loginName;
    /**
     * Stored and returned exactly as set: nothing here hashes or masks it, and as a non-transient
     * field it is part of the serialized form.
     */
    private String password;
    private String mobilePhone;
    private String avatarUrl;
    private String email;
    private String address;
    private String remark;
    /**
     * adminFlag is an Integer and may be null. status is a primitive int that starts at 0 and
     * cannot be null, so only adminFlag can tell "unset" apart from 0.
     */
    private Integer adminFlag;
    private int status;
    /**
     * The times are boxed Longs, null until set.
     */
    private Long createTime;
    private Long modifyTime;
    /**
     * The ids array is stored and returned as the same reference, so changing its elements after
     * setIds or getIds changes this bean.
     */
    private Long[] ids;
    /**
     * menuRoleId and appRoleId are single ids beside the roleList and adminAppRoleList
     * collections; nothing here keeps them in step.
     */
    private Long menuRoleId;
    private Long appRoleId;
    private String companyName;
    private String corpId;
    private String chipId;
    private String signature;
    private String challengeKey;
    /**
     * Both lists are kept by reference in the same way and start null, not empty.
     */
    private List<Role> roleList;
    private List<AdminAppRole> adminAppRoleList;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getAdminFlag() {
        return adminFlag;
    }

    public void setAdminFlag(Integer adminFlag) {
        this.adminFlag = adminFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public Long getMenuRoleId() {
        return menuRoleId;
    }

    public void setMenuRoleId(Long menuRoleId) {
        this.menuRoleId = menuRoleId;
    }

    public Long getAppRoleId() {
        return appRoleId;
    }

    public void setAppRoleId(Long appRoleId) {
        this.appRoleId = appRoleId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getChallengeKey() {
        return challengeKey;
    }

    public void setChallengeKey(String challengeKey) {
        this.challengeKey = challengeKey;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }

    public List<AdminAppRole> getAdminAppRoleList() {
        return adminAppRoleList;
    }

    public void setAdminAppRoleList(List<AdminAppRole> adminAppRoleList) {
        this.adminAppRoleList = adminAppRoleList;
    }
}
