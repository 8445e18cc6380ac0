/*
 * Represents a department as a serializable bean that serves both as a stored row and as a tree
 * node. Row fields cover the code, the name with its pinyin forms, sort, parent, delete state,
 * version and further codes and ids. children, childrenLength, leaderIds, selected and employees
 * carry nested departments, leaders, selection state and members. Every accessor stores or returns
 * its field unchanged; nothing here builds the tree, counts children or checks parentId against
 * any children list.
 */
package com.ralvalor.eoa.dept.bean;

import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.framework.validation.annotation.EmptyCheck;
import java.io.Serializable;
import java.util.List;

public class Dept implements Serializable {

    /**
     * Fixed at 1L. Java serialization rejects a stream with another id, so changing it makes
     * serialized departments unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private String code;
    private Integer codeLenth;
    /**
     * The EmptyCheck annotation carries a message saying the department name must not be empty.
     * setName itself still accepts null or empty text.
     */
    @EmptyCheck(message = "部门名称不能为空")
    private String name;
    private String nameShortPinyin;
    private String nameFullPinyin;
    private Long sort;
    /**
     * parentId only names the parent by id. This class does not compare it with id, so a
     * department naming itself as parent is not caught here.
     */
    private Long parentId;
    private String parentName;
    private String desc;
    private Long createTime;
    private Long modifyTime;
    /**
     * deleteFlag and hidden are Integer here but Long in DeptBasicInfo. Copying between the two
     * beans needs a conversion rather than a direct assignment.
     */
    private Integer deleteFlag;
    private Long deleteTime;
    /**
     * version is stored exactly as given. Nothing here increments it when other fields change.
     */
    private Long version;
    private Long lastUpdateStatus;
    private String ecCode;
    private Long ecssDeptId;
    private Long ecssParentDeptId;
    private Integer hidden;
    private String departmentNameHighlight;
    /**
     * children nests Dept objects, so serializing one department also writes every descendant,
     * along with each descendant's employees.
     */
    private List<Dept> children;
    /**
     * childrenLength is a primitive long kept apart from children. It reads 0 until set and does
     * not follow children.size(), so a node can report, say, 3 while its list is null or empty.
     */
    private long childrenLength;
    /**
     * The getter returns the array itself rather than a copy. A caller changing an element changes
     * this department's leaderIds.
     */
    private Long[] leaderIds;
    /**
     * selected is a primitive boolean and reads false until set.
     */
    private boolean selected;
    /**
     * DeptEmployee implements Serializable, so with a serializable list such as ArrayList the
     * members travel with the department when it is serialized.
     */
    private List<DeptEmployee> employees;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getCodeLenth() {
        return codeLenth;
    }

    public void setCodeLenth(Integer codeLenth) {
        this.codeLenth = codeLenth;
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

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getLastUpdateStatus() {
        return lastUpdateStatus;
    }

    public void setLastUpdateStatus(Long lastUpdateStatus) {
        this.lastUpdateStatus = lastUpdateStatus;
    }

    public String getEcCode() {
        return ecCode;
    }

    public void setEcCode(String ecCode) {
        this.ecCode = ecCode;
    }

    public Long getEcssDeptId() {
        return ecssDeptId;
    }

    public void setEcssDeptId(Long ecssDeptId) {
        this.ecssDeptId = ecssDeptId;
    }

    public Long getEcssParentDeptId() {
        return ecssParentDeptId;
    }

    public void setEcssParentDeptId(Long ecssParentDeptId) {
        this.ecssParentDeptId = ecssParentDeptId;
    }

    public Integer getHidden() {
        return hidden;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public String getDepartmentNameHighlight() {
        return departmentNameHighlight;
    }

    public void setDepartmentNameHighlight(String departmentNameHighlight) {
        this.departmentNameHighlight = departmentNameHighlight;
    }

    public List<Dept> getChildren() {
        return children;
    }

    public void setChildren(List<Dept> children) {
        this.children = children;
    }

    public long getChildrenLength() {
        return childrenLength;
    }

    public void setChildrenLength(long childrenLength) {
        this.childrenLength = childrenLength;
    }

    public Long[] getLeaderIds() {
        return leaderIds;
    }

    public void setLeaderIds(Long[] leaderIds) {
        this.leaderIds = leaderIds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<DeptEmployee> getEmployees() {
        return employees;
    }

    public void setEmployees(List<DeptEmployee> employees) {
        this.employees = employees;
    }
}
