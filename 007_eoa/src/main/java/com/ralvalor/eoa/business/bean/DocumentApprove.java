/*
 * Holds one comment entry on a document: the document id, the comment's author and receiver each
 * as an id plus a name, the comment text and its time. The last two fields carry extra display
 * values, so one object can describe both the comment and its document. All values pass through
 * plain getters and setters.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A comment on an official document (t_business_document_approve); fileId and title are filled on read.
 */
public class DocumentApprove implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    /**
     * Links this entry to its document; nothing here stops many entries from sharing one docId.
     */
    private Long docId;
    /**
     * commentId and commentName are set independently, and nothing here keeps them consistent.
     */
    private Long commentId;
    private String commentName;
    private String content;
    /**
     * The same holds for receiveId and receiveName.
     */
    private Long receiveId;
    private String receiveName;
    private Long createTime;
    private String fileId;
    private String title;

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

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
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

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
