/*
 * Serializable holder for four string settings of a company's file server, set and read through
 * paired accessors with no checks, so any field may be null until set.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

public class CompanyFileServer implements Serializable {
    private String userid;//认证用户ID
    private String usersecret;//认证密钥
    private String fileUrl;//远程文件服务器地址
    /**
     * Held as a String, while EoaAuthRpc.getFileServerUrl looks the server up by a Long corpId.
     */
    private String corpId;//公司ID

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsersecret() {
        return usersecret;
    }

    public void setUsersecret(String usersecret) {
        this.usersecret = usersecret;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }
}
