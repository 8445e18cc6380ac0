/*
 * Serializable holder that groups a department's parent departments, child departments and
 * employees into one object, with plain getters and setters and no logic of its own.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;
import java.util.List;

public class DeptAndEmployee implements Serializable{

    /**
     * A fixed serialVersionUID keeps already serialized instances readable while the fields stay
     * compatible; changing the value makes those forms fail to deserialize.
     */
    private static final long serialVersionUID = -7733868786374278495L;
    
    /**
     * The setters store the given list reference without copying it, and a getter returns null for
     * a list that was never set.
     */
    private List<SimpleDeptBean> parentDept;
    
    private List<SimpleDeptBean> childDept;
    
    private List<SimpleEmployeeBean> employees;

    public List<SimpleDeptBean> getParentDept() {
        return parentDept;
    }

    public void setParentDept(List<SimpleDeptBean> parentDept) {
        this.parentDept = parentDept;
    }

    public List<SimpleDeptBean> getChildDept() {
        return childDept;
    }

    public void setChildDept(List<SimpleDeptBean> childDept) {
        this.childDept = childDept;
    }

    public List<SimpleEmployeeBean> getEmployees() {
        return employees;
    }

    public void setEmployees(List<SimpleEmployeeBean> employees) {
        this.employees = employees;
    }

}
