/*
 * Holds a file's id, name and size as plain fields with getters and setters. It matches the file
 * fields of Attachment but has no record id, owner or type.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A file attached to a moments topic or comment.
 */
public class FileBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;
    private String fileName;
    /**
     * Null when no size is given.
     */
    private Long fileSize;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
