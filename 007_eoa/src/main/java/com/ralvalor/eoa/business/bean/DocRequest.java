/*
 * Holds the input for a new document: title, body text, one receiver id and an array of Attachment
 * beans, all passed through getters and setters unchanged.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * Request of a new official document.
 */
public class DocRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private Long receiveId;
    /**
     * The array is stored by reference and may be null or empty; each element reuses the
     * Attachment bean.
     */
    private Attachment[] files;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Attachment[] getFiles() {
        return files;
    }

    public void setFiles(Attachment[] files) {
        this.files = files;
    }

}
