/*
 * Holds an id, name, level and delete flag, the same fields JobAuth has minus its company, time
 * and controlName fields, with plain accessors.
 */
package com.ralvalor.eoa.employeecontrol.bean;

import java.io.Serializable;

public class JobAuthEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * A Long like JobAuth's deleteFlag, so values compare directly with that bean's flag.
     */
    private Long deleteFlag;
    private Long level;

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

    public Long getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getLevel() {
        return level;
    }

    public void setLevel(Long level) {
        this.level = level;
    }
}
