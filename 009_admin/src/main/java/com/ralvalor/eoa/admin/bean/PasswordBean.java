package com.ralvalor.eoa.admin.bean;

/**
 * Body of POST /admin/index/changePwd: the admin's current and new password, in plain text.
 */
public class PasswordBean {

    private String oldPwd;

    private String newPwd;

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
