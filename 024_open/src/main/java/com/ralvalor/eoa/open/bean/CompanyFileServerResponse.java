/*
 * Serializable response holder that carries a user id, a user secret and a file URL. Each field
 * has a plain getter and setter, with no checks.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * 返回数据
 */
public class CompanyFileServerResponse implements Serializable {

    /**
     * All three fields stay null until their setter is called.
     */
    private String userid;

    private String usersecret;

    private String fileUrl;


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
}
