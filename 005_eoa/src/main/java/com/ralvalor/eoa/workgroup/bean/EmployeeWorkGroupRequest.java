/*
 * Serializable request holding a work group id, its name, and two lists of account ids for
 * principals and members.
 */
package com.ralvalor.eoa.workgroup.bean;

import com.ralvalor.framework.validation.annotation.EmptyCheck;
import java.io.Serializable;
import java.util.List;

public class EmployeeWorkGroupRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Only name is annotated for the framework's empty check, which carries its own message. id
     * and both lists have no annotation and may arrive null.
     */
    @EmptyCheck(message = "工作组名称不能为空")
    private String name;
    private List<Long> principalList;
    private List<Long> memberList;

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

    public List<Long> getPrincipalList() {
        return principalList;
    }

    public void setPrincipalList(List<Long> principalList) {
        this.principalList = principalList;
    }

    public List<Long> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Long> memberList) {
        this.memberList = memberList;
    }
}
