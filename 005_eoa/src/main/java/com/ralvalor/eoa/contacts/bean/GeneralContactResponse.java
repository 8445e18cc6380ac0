/*
 * Returns just the id and creation time of a contact record, a two-field subset of GeneralContact,
 * as a serializable bean.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class GeneralContactResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
