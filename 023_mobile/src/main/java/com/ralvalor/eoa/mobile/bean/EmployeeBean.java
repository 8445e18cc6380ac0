/*
 * Carries one employee's identity, company and department list for a third-party app, as a mutable
 * bean with plain getters and setters.
 */
package com.ralvalor.eoa.mobile.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Employee handed to a third-party app through a login code (JSON in the code cache).
 */
public class EmployeeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Long companyId;
    private String companyName;
    /**
     * Each department is an untyped map. getDepts returns this same list, not a copy, so changes a
     * caller makes to it show up here.
     */
    private List<Map<String, Object>> depts;
    /**
     * A primitive, so it reads false until set and can't be null; its getter is isControl.
     */
    private boolean control;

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

    public List<Map<String, Object>> getDepts() {
        return depts;
    }

    public void setDepts(List<Map<String, Object>> depts) {
        this.depts = depts;
    }

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }
}
