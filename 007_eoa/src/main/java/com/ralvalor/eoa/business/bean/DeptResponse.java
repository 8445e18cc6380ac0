/*
 * Carries only a department's id and name, with plain getters and setters and no checks; both read
 * as null until set.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A department in the leader's control list.
 */
public class DeptResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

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

}
