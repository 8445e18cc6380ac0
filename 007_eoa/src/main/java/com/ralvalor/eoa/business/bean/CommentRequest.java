/*
 * Carries the fields of one comment request with getters and setters only. Nothing here ties
 * receiveId to status, so a receiver given with a finishing status is still accepted.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * Request of the document comment: status 1 hands the document on to receiveId, 2 finishes it.
 */
public class CommentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long docId;
    private String content;
    private Long receiveId;
    /**
     * Boxed, so an absent status stays null rather than reading as a valid code.
     */
    private Integer status;

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(Long receiveId) {
        this.receiveId = receiveId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
