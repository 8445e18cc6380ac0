/*
 * Carries the id, name and avatar of one person as plain serializable fields with getters and
 * setters. There are no checks or defaults, so unset fields read as null.
 */
package com.ralvalor.eoa.approve.control.foreground.response;

import java.io.Serializable;

/**
 * Copy-to person of a flow being re-applied.
 */
public class CopyRecordPersonResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * Stored as given; this class imposes no format.
     */
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
