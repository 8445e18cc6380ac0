/*
 * Plain data for one stored file: its name, size and text file id, plus two fields that link it to
 * an owning record. Getters and setters pass the values through unchanged and check nothing.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A file of a document or work report (t_business_attachment); objectId is the owner's id, type tells the owner kind.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A text id kept apart from the numeric id field; neither is derived from the other here.
     */
    private String fileId;
    private String fileName;
    /**
     * A Long with no unit enforced here; null when not set.
     */
    private Long fileSize;
    private Integer type;
    private Long objectId;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
