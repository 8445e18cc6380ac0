/*
 * One company in the cross-company relation tree, pointing at its parent through companyParentId
 * and companyParentName, with a sort value, a status code and file server login fields. The
 * five-argument constructor sets only the company, parent and sort fields, leaving id, status and
 * both file server fields null. The nine-argument constructor sets every field, and the
 * no-argument one leaves all of them null for filling in through setters. Unlike InterflowDetail,
 * this class does not implement Serializable.
 */
package com.ralvalor.eoa.interflow.bean;

/**
 * @ClassName: Node
 * @Description: 跨公司连带关系实体
 */

public class Node {

    /**
     * 跨公司连带关系表ID
     */
    private Long id;

    /**
     * 连带公司ID
     */
    private Long companyId;

    /**
     * 连带公司名称
     */
    private String companyName;

    /**
     * 父节点公司ID
     */
    private Long companyParentId;

    /**
     * 父节点公司名称
     */
    private String companyParentName;

    /**
     * Plain ordering value; this class holds no comparator and does not compare nodes by it.
     */
    private Long sort;

    /**
     * 状态 运行，认证，投票，关闭，待删除
     */
    private Long status;

    /**
     * 跨公司文件服务器登录用户ID
     */
    private String fileServerUserId;

    /**
     * 跨公司文件服务器登录用户密码
     */
    private String fileServerUserSecret;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getCompanyParentId() {
        return companyParentId;
    }

    public void setCompanyParentId(Long companyParentId) {
        this.companyParentId = companyParentId;
    }

    public String getCompanyParentName() {
        return companyParentName;
    }

    public void setCompanyParentName(String companyParentName) {
        this.companyParentName = companyParentName;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    /**
     * Leaves id, status, fileServerUserId and fileServerUserSecret null, so a node built this way
     * has no relation table id until setId is called.
     */
    public Node(Long companyId, String companyName, Long companyParentId, String companyParentName, Long sort) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyParentId = companyParentId;
        this.companyParentName = companyParentName;
        this.sort = sort;
    }

    /**
     * Arguments run id, companyId, companyName, companyParentId, companyParentName, sort, status,
     * fileServerUserId, fileServerUserSecret; several neighbouring Long and String arguments share
     * a type, so swapping two of them still compiles.
     */
    public Node(Long id, Long companyId, String companyName, Long companyParentId, String companyParentName, Long sort,Long status,
                String fileServerUserId, String fileServerUserSecret) {
        this.id = id;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyParentId = companyParentId;
        this.companyParentName = companyParentName;
        this.sort = sort;
        this.status = status;
        this.fileServerUserId = fileServerUserId;
        this.fileServerUserSecret = fileServerUserSecret;
    }

    /**
     * Every field starts null; values come in only through the setters.
     */
    public Node(){}

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    /**
     * Null for nodes made with the five-argument or no-argument constructor.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileServerUserId() {
        return fileServerUserId;
    }

    public void setFileServerUserId(String fileServerUserId) {
        this.fileServerUserId = fileServerUserId;
    }

    public String getFileServerUserSecret() {
        return fileServerUserSecret;
    }

    public void setFileServerUserSecret(String fileServerUserSecret) {
        this.fileServerUserSecret = fileServerUserSecret;
    }
}
