/*
 * Holds one document record: sender and receiver each as an id and a name, a status code, two
 * timestamps and an importance flag. The bean is data only, and no field is derived from another
 * inside this class. Keeping names in step with ids, and lastUpdateTime in step with changes,
 * falls to the code that fills it.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * An official document (t_business_document); fileId is the first attachment's file id, filled on read.
 */
public class Document implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private String title;
    private String content;
    private Long senderId;
    private String senderName;
    private Long receiveId;
    private String receiveName;
    /**
     * Boxed code, null until set; this class gives no meaning to any value.
     */
    private Integer status;
    /**
     * Both times are Long values whose unit and epoch are set by the code that fills them.
     */
    private Long createTime;
    private Long lastUpdateTime;
    /**
     * An Integer rather than a boolean, so null, 0 and other values all stay distinct.
     */
    private Integer isImportant;
    private String fileId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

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

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Long getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(Long receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Integer getIsImportant() {
        return isImportant;
    }

    public void setIsImportant(Integer isImportant) {
        this.isImportant = isImportant;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

}
