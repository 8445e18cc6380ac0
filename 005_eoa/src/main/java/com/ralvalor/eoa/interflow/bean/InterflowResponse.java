/*
 * Serializable reply item naming one interflow: a numeric id, a display name and a corpId string.
 * Each is null until set, and the class does no checks or conversion.
 */
package com.ralvalor.eoa.interflow.bean;

import java.io.Serializable;

public class InterflowResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String corpId;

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

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }
}
