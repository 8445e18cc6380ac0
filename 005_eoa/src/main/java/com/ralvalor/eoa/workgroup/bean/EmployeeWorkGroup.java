/*
 * Serializable work group holding its stored columns: name with short and full pinyin forms,
 * company, creator, delete flag and time, and version. It also carries fields filled for display:
 * a member count, a joined string of principal names, and principal and member lists. memberCount
 * and principalNames are separate values, not computed from the lists, so they can disagree with
 * the lists if only one side is set.
 */
package com.ralvalor.eoa.workgroup.bean;

import java.io.Serializable;
import java.util.List;

public class EmployeeWorkGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * The name is kept as given beside its short and full pinyin forms. Nothing here derives the
     * pinyin from name, so a rename must update all three.
     */
    private String nameShortPinyin;
    private String nameFullPinyin;
    private Long companyId;
    private Long createTime;
    private Long createrId;
    private Integer deleteFlag;
    private Long deleteTime;
    /**
     * version is a Long carried with the row, and this class never changes it on its own.
     */
    private Long version;
    private Long memberCount;
    private String principalNames;
    /**
     * principals and members both hold WorkGroupDetailResponse items (account id, name and
     * avatar). Nothing here keeps an account out of both lists.
     */
    private List<WorkGroupDetailResponse> principals;
    private List<WorkGroupDetailResponse> members;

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

    public String getNameShortPinyin() {
        return nameShortPinyin;
    }

    public void setNameShortPinyin(String nameShortPinyin) {
        this.nameShortPinyin = nameShortPinyin;
    }

    public String getNameFullPinyin() {
        return nameFullPinyin;
    }

    public void setNameFullPinyin(String nameFullPinyin) {
        this.nameFullPinyin = nameFullPinyin;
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

    public Long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(Long createrId) {
        this.createrId = createrId;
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

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Long memberCount) {
        this.memberCount = memberCount;
    }

    public String getPrincipalNames() {
        return principalNames;
    }

    public void setPrincipalNames(String principalNames) {
        this.principalNames = principalNames;
    }

    public List<WorkGroupDetailResponse> getPrincipals() {
        return principals;
    }

    public void setPrincipals(List<WorkGroupDetailResponse> principals) {
        this.principals = principals;
    }

    public List<WorkGroupDetailResponse> getMembers() {
        return members;
    }

    public void setMembers(List<WorkGroupDetailResponse> members) {
        this.members = members;
    }
}
